package ly.persona.sdk;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under one tag, prefixed by the part that wrote it.
 */
final class Logger {

    private static final String TAG = "Personaly";

    private Logger() {
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void log(String tag, String message) {
        // Logged at debug level, with the given tag inside the message and the one SDK tag on the
        // line.
        Log.d(TAG, tag + ": " + message);
    }

    static void error(String tag, Throwable error) {
        // Passing the throwable makes logcat print its stack.
        Log.e(TAG, tag + ": " + error, error);
    }
}
