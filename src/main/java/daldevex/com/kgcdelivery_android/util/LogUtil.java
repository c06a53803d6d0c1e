package daldevex.com.kgcdelivery_android.util;

import daldevex.com.kgcdelivery_android.config.Constants;

public class LogUtil {
    final public static int logLevel;

    static {
        logLevel = 0;
        // Constants 초기화
        Constants.getInstance();
    }
}
