/*
 * Holds an integer money amount and a report flag as public fields.
 */
package com.evdelix.core.common.bean;

public class JrttReportInfo {
    public int money;
    public boolean report;
}
