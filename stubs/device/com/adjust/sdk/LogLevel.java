package com.adjust.sdk;

/** Stand-in for Adjust's log levels. */
public enum LogLevel {
    /**
     * Only two levels, where Adjust's LogLevel also has VERBOSE, DEBUG, ERROR, ASSERT and
     * SUPPRESS.
     */
    INFO, WARN
}
