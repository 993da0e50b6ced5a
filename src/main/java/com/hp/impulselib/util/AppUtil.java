/*
 * Null-tolerant emptiness check: a null collection counts as empty, so callers need no separate
 * null test.
 */
package com.hp.impulselib.util;

import java.util.Collection;

/**
 * Small collection checks shared by the library and the app.
 */
public final class AppUtil {
    private AppUtil() {
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
