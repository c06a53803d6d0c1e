package daldevex.com.kgcdelivery_android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import daldevex.com.kgcdelivery_android.network.NetworkTask;

/** Idles the main looper while background answers arrive, until a screen reaches the state a test waits for. */
public final class Waits {

    private Waits() {
    }

    /** Idles the main looper until done holds (at most 10 s); fails if it never does. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        untilValue(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** Idles the main looper until value gives non-null (at most 10 s) and returns it; fails if it never does. */
    public static <T> T untilValue(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 200 && (result = value.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("condition not met", result);
        return result;
    }

    /** Runs what is queued on the main looper now (e.g. a dialog button's listener). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until no request of the app is running and no answer is waiting (at most 10 s), so that no
     * answer reaches the next test's looper. The app's request threads are made to leave as soon as they are idle, so
     * while one is left a request (or one its answer started) is in flight.
     */
    public static void quiet() throws InterruptedException {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) NetworkTask.executor;
        requests.setKeepAliveTime(0, TimeUnit.NANOSECONDS);
        for (int i = 0, still = 0; still < 2; i++) {
            assertTrue("requests still running", i < 1000);
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            still = idle && requests.getPoolSize() == 0 ? still + 1 : 0;
            Thread.sleep(10);
        }
    }
}
