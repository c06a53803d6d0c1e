package daldevex.com.kgcdelivery_android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Test helper: runs the main looper while background answers arrive, until a condition holds (at most 10 s). */
public final class Waits {

    private Waits() {
    }

    public static <T> T until(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 200 && (result = value.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("condition not met", result);
        return result;
    }

    /** Runs what is queued on the main looper now (e.g. a dialog button's listener). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
