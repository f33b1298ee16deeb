/*
 * Enumerates exactly two SDK API constants, with no fields or methods.
 */
package com.evdelix.core.api;

public enum SdkApi {
    /**
     * Declared first, so its ordinal is 0, before ApiNew's 1.
     */
    Api9570,
    ApiNew,
}
