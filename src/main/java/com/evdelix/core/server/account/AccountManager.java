/*
 * Declares an empty public account class with no fields or methods.
 */
package com.evdelix.core.server.account;

public class AccountManager {
}
