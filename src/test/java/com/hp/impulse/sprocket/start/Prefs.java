/*
 * Calls the app's StoreUtil static methods through reflection, so tests can read and write its
 * stored keys without compiling against that class. Each method names a StoreUtil method with its
 * exact parameter types, and call looks it up and invokes it; a missing class or method, or an
 * exception thrown inside the method, comes back as IllegalStateException.
 */
package com.hp.impulse.sprocket.start;

import android.content.Context;

import java.lang.reflect.Method;

/** The app's own store (util.StoreUtil), reached by name. */
final class Prefs {

    private Prefs() {
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName("com.hp.impulse.sprocket.util.StoreUtil").getMethod(name, types);
            // The null receiver means the method must be static, or invoke throws
            // NullPointerException.
            return method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void put(String key, boolean value, Context context) {
        call("savePair", new Class<?>[]{String.class, boolean.class, Context.class}, key, value, context);
    }

    static void put(String key, int value, Context context) {
        call("savePair", new Class<?>[]{String.class, int.class, Context.class}, key, value, context);
    }

    static void put(String key, String value, Context context) {
        call("savePair", new Class<?>[]{String.class, String.class, Context.class}, key, value, context);
    }

    static boolean getBoolean(String key, boolean defaultValue, Context context) {
        // Unboxing the result throws NullPointerException if getValue returns null.
        return (Boolean) call("getValue", new Class<?>[]{String.class, boolean.class, Context.class}, key, defaultValue, context);
    }

    static String getString(String key, Context context) {
        // Passes null as the default value.
        return (String) call("getValue", new Class<?>[]{String.class, String.class, Context.class}, key, null, context);
    }

    static boolean has(String key, Context context) {
        // The cast expects hasKey to return a boolean.
        return (Boolean) call("hasKey", new Class<?>[]{String.class, Context.class}, key, context);
    }

    static void remove(String key, Context context) {
        call("remove", new Class<?>[]{String.class, Context.class}, key, context);
    }
}
