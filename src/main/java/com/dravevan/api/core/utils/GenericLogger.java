/*
 * Declares a logging contract of five method groups, each taking a message with an optional tag
 * and returning int; checkFlagResult calls the one-argument d and tolerates a null logger.
 */
package com.dravevan.api.core.utils;

public interface GenericLogger {

    int d(String message);
    int d(String tag, String message);

    int v(String message);
    int v(String tag, String message);

    int i(String message);
    int i(String tag, String message);

    int w(String message);
    int w(String tag, String message);

    int e(String message);
    int e(String tag, String message);
    int e(String tag, String message, Throwable throwable);
    int e(String message, Throwable throwable);
}
