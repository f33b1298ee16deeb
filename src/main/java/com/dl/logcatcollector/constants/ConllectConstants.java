/*
 * Holds the single tag string used for the collector's Log output.
 */
package com.dl.logcatcollector.constants;

public class ConllectConstants {

    public static final String CONLLECT_TAG = "LogCollector";
}
