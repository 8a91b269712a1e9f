/*
 * Wraps android.util.Log for debug and error messages behind one switch, D; the Object overloads
 * tag each message with the caller's simple class name.
 */
package com.norvero.show.ui.utils;

import android.util.Log;

public class MLog {
    private static final boolean D = true;

    public static void d(String tag, String message) {
        if (D) Log.d(tag, message);
    }

    public static void d(Object thisObject, String message) {
        if (D) {
            // The tag comes from the runtime class, so a subclass logs under its own name; an
            // anonymous class gives an empty tag, and a null object throws NullPointerException.
            String tag = thisObject.getClass().getSimpleName();
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (D) Log.e(tag, message);
    }

    public static void e(Object thisObject, String message) {
        if (D) {
            String tag = thisObject.getClass().getSimpleName();
            Log.e(tag, message);
        }
    }
}
