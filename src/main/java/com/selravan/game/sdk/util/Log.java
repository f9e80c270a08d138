package com.selravan.game.sdk.util;

/**
 * Writes the SDK's messages to android.util.Log under one tag.
 */
public final class Log {

    /**
     * Every SDK message shares this tag, so one logcat filter shows them all.
     */
    private static final String TAG = "SelravanSdk";

    private Log() {
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
