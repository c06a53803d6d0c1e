package daldevex.com.kgcdelivery_android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.StartApp;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String CALLBACK = "https://app.order-hub.example/relay/complete";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The page's part: the ID server sends the browser to the callback URL, which the web view reports as loaded. */
    static void pageLoaded(Activity page, String url) {
        WebView webView = page.findViewById(R.id.wv_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void loginByIdRunsTheChainToMain() throws Exception {
        PrefUtil.putEncryptedString("pref_push_token", "fcm-token-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(6, started.intent.getIntExtra("type", 0));
        assertEquals(2001, started.requestCode);

        PaycoWebViewActivity page = Robolectric.buildActivity(PaycoWebViewActivity.class, started.intent).setup().get();
        StartApp.settle(page);
        pageLoaded(page, CALLBACK + "?code=" + server.members.issueCode("1000001") + "&state=kgcLogin");
        assertTrue(page.isFinishing());
        shadowOf(login).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        Intent main = StartApp.settle(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(PrefUtil.getBoolean2("pref_login_status"));
        assertTrue(PrefUtil.getBoolean2("pref_register_status"));
        assertEquals("1000001", PrefUtil.getEncryptedString("pref_payco_member_no"));
        assertEquals("김정관", PrefUtil.getEncryptedString("pref_payco_member_nm"));
        assertEquals("19900115", PrefUtil.getEncryptedString("pref_payco_member_birth"));
        assertEquals("9410000000067890", PrefUtil.getEncryptedString("pref_payco_membership_no"));
        assertEquals("1000001", server.members.memberOf(PrefUtil.getEncryptedString("pref_payco_access_token_no")));
        assertTrue(PrefUtil.getBoolean2("pref_is_push_token_saved"));
        assertEquals("fcm-token-1", server.membership.memberships.get("1000001").getJSONArray("devices")
                .getJSONObject(0).getString("token"));
    }
}
