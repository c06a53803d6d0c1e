/*
 * Loads the native "rootcheck" library at class initialization and exposes its boolean check.
 */
package daldevex.com.kgcdelivery_android.util;

public class NativeRootCheck {
    static {
        System.loadLibrary("rootcheck");
    }
    public native boolean checkRootNative();
}
