/*
 * Stand-in for com.ihsanbal.logging.Level (LoggingInterceptor), which no registry serves: only the
 * value the app uses.
 */
package com.ihsanbal.logging;

/**
 * How much a LoggingInterceptor writes. BASIC: the request line and the response status.
 */
public enum Level {
    BASIC
}
