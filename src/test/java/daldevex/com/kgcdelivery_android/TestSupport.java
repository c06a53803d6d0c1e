package daldevex.com.kgcdelivery_android;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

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
        assertTrue(PaycoIDResponse.saveAccessToken(Waits.untilValue(answer::get)));
        PrefUtil.putEncryptedString("pref_payco_member_no", "1000001");
        PrefUtil.putEncryptedString("pref_payco_member_nm", "김정관");
        PrefUtil.putEncryptedString("pref_payco_member_birth", "19900115");
        PrefUtil.putBoolean("pref_register_status", true);
        PrefUtil.putBoolean("pref_login_status", true);
    }
}
