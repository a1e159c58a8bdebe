package com.wali.gamecenter.report;

/**
 * Stand-in for the game center report SDK's report kinds (host: the report SDK); callers only pass one through.
 */
public enum ReportType {
    STATISTICS,
    ERROR
}
