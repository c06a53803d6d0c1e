package daldevex.com.kgcdelivery_android.util;

import android.util.Log;

import daldevex.com.kgcdelivery_android.config.Constants;

public class LogUtil {
    final public static int logLevel;
    /**
     * Level from which d/i/e/v print, the same threshold as the models' "logLevel >= 1" checks.
     */
    final public static int DEBUG = 1;
    /**
     * The current level, read by the web views as logLevel is read elsewhere.
     */
    final public static int level;

    static {
        logLevel = 0;
        level = logLevel;
        // Constants 초기화
        Constants.getInstance();
    }

    public static void d(String message) {
        if (logLevel >= DEBUG) Log.d("KGC", String.valueOf(message));
    }

    public static void i(String message) {
        if (logLevel >= DEBUG) Log.i("KGC", String.valueOf(message));
    }

    public static void e(String message) {
        if (logLevel >= DEBUG) Log.e("KGC", String.valueOf(message));
    }

    public static void v(String message) {
        if (logLevel >= DEBUG) Log.v("KGC", String.valueOf(message));
    }

    /**
     * Logs only where it was called from.
     */
    public static void i() {
        if (logLevel >= DEBUG) i(String.valueOf(new Throwable().getStackTrace()[1]));
    }

    public static void e() {
        if (logLevel >= DEBUG) e(String.valueOf(new Throwable().getStackTrace()[1]));
    }
}
