/*
 * Logging shortcuts under one tag. d formats only when arguments follow, so a message with a
 * literal percent sign prints as is without them. e logs the message, or the text "null" when
 * there is none, together with the stack trace.
 */
package com.veltaren.android.helper;

import android.util.Log;

public class L {
    private static final String TAG = "Veltaren";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
