/*
 * Any status of 400 or more counts as an error, so 404 is an error and 302 is not.
 */
package com.hp.linkreadersdk.utils;

/**
 * Tells HTTP error statuses (4xx, 5xx) from the others.
 */
public class HttpStatusValidator {
    public static boolean isErrorStatus(int status) {
        return status >= 400;
    }
}
