package daldevex.com.kgcdelivery_android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared test set-up: the stand-in server with the response key the app fetched at start, and a signed-in member. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server and stores its response key as IntroActivity does. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        PrefUtil.putEncryptedString("pref_sec_key", server.relay.secKey);
        PrefUtil.putEncryptedString("pref_sec_iv", server.relay.secIv);
        return server;
    }

    /** Signs member 1000001 in as the login chain leaves it: the code from the login page exchanged for tokens, profile prefs. */
    public static void signIn(StubServer server) throws Exception {
        PrefUtil.putEncryptedString("pref_payco_oauth_token", server.members.issueCode("1000001"));
        AtomicReference<Response> answer = new AtomicReference<>();
        PaycoIDRequest.requestToken(RuntimeEnvironment.getApplication(), answer::set);
        assertTrue(PaycoIDResponse.saveAccessToken(await(answer)));
        PrefUtil.putEncryptedString("pref_payco_member_no", "1000001");
        PrefUtil.putEncryptedString("pref_payco_member_nm", "김정관");
        PrefUtil.putEncryptedString("pref_payco_member_birth", "19900115");
        PrefUtil.putBoolean("pref_register_status", true);
        PrefUtil.putBoolean("pref_login_status", true);
    }

    /** Runs the main looper until the background request has answered (at most 10 s). */
    public static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

    /** Runs the main looper until done holds (Waits.until for a condition), e.g. until what was awaited is shown. */
    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        Waits.until(() -> done.getAsBoolean() ? what : null);
    }

    /**
     * Runs the main looper until no request of the app is running and no answer is waiting (at most 10 s), so that what
     * the answers start has happened and none lands in the next test. The request threads are made to leave as soon as
     * they are idle, so while one is left a request is in flight.
     */
    public static void finishRequests() throws InterruptedException {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) NetworkTask.executor;
        requests.setKeepAliveTime(0, TimeUnit.NANOSECONDS);
        int still = 0;
        for (int i = 0; i < 1000 && still < 2; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            still = idle && requests.getPoolSize() == 0 ? still + 1 : 0;
            Thread.sleep(10);
        }
        assertTrue("the app's requests are still under way", still == 2);
    }
}
