package daldevex.com.kgcdelivery_android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import daldevex.com.kgcdelivery_android.network.NetworkTask;

/** Idles the main looper while background answers arrive, until a screen reaches the state a test waits for. */
public final class Waits {

    private Waits() {
    }

    /** Idles the main looper until done holds (at most 10 s); fails if it never does. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("never reached", done.getAsBoolean());
    }

    /** Lets every request still under way answer, so that no answer reaches the next test's looper. */
    public static void quiet() throws InterruptedException {
        until(() -> ((ThreadPoolExecutor) NetworkTask.executor).getActiveCount() == 0);
    }
}
