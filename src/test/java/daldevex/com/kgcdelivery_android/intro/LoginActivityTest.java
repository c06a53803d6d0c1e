/*
 * Exercises every login path of LoginActivity end to end against a StubServer: the ID page in
 * PaycoWebViewActivity, the SNS buttons, the login SDK activity, and the account pages. Each path
 * ends with an intent to MainActivity, read after StartApp.settle lets the asynchronous chain
 * finish, or else with a dialog or no change at all. pageLoaded plays the page's part by reporting
 * the callback URL to the web view client, which is how PaycoWebViewActivity learns the code.
 * Results of screens started for a result are passed back by hand with receiveResult, and the
 * assertions then read the encrypted preferences and the server's member and membership records.
 */
package daldevex.com.kgcdelivery_android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.StartApp;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The address the pages report when they finish; its code query parameter is what the app
     * reads, and the account page URLs carry it encoded as callbackUrl.
     */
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
        // wv_webview is the web view in PaycoWebViewActivity's layout, and the client registered
        // on it is the one that handles the callback.
        WebView webView = page.findViewById(R.id.wv_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void loginByIdRunsTheChainToMain() throws Exception {
        // A stored push token makes the end of the chain register it with the server's membership
        // record.
        PrefUtil.putEncryptedString("pref_push_token", "fcm-token-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login).performClick();
        // The ID login is started for a result with type 6 and request code 2001; reset password
        // below uses the same request code.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(6, started.intent.getIntExtra("type", 0));
        assertEquals(2001, started.requestCode);

        PaycoWebViewActivity page = Robolectric.buildActivity(PaycoWebViewActivity.class, started.intent).setup().get();
        // settle lets the page finish its setup work before the callback is reported.
        StartApp.settle(page);
        // issueCode gives a code the server will accept for member 1000001; the state value
        // kgcLogin is sent along with it.
        pageLoaded(page, CALLBACK + "?code=" + server.members.issueCode("1000001") + "&state=kgcLogin");
        assertTrue(page.isFinishing());
        // Robolectric does not carry results between activities by itself, so the page's result
        // code and intent are handed to the login screen here.
        shadowOf(login).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        Intent main = StartApp.settle(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A new task with the old one cleared means back cannot return to the login screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(PrefUtil.getBoolean("pref_login_status"));
        assertTrue(PrefUtil.getBoolean("pref_register_status"));
        assertEquals("1000001", PrefUtil.getEncryptedString("pref_payco_member_no"));
        assertEquals("김정관", PrefUtil.getEncryptedString("pref_payco_member_nm"));
        assertEquals("19900115", PrefUtil.getEncryptedString("pref_payco_member_birth"));
        assertEquals("9410000000067890", PrefUtil.getEncryptedString("pref_payco_membership_no"));
        // memberOf maps the stored access token back to its member, which shows the token came
        // from this login.
        assertEquals("1000001", server.members.memberOf(PrefUtil.getEncryptedString("pref_payco_access_token_no")));
        assertTrue(server.members.refreshTokens.containsKey(PrefUtil.getEncryptedString("pref_payco_refresh_token_no")));
        assertFalse(PrefUtil.getEncryptedString("pref_payco_token_expiry").isEmpty());
        assertTrue(PrefUtil.getBoolean("pref_is_push_token_saved"));
        // The push token ends up as the first device in member 1000001's membership record.
        assertEquals("fcm-token-1", server.membership.memberships.get("1000001").getJSONArray("devices")
                .getJSONObject(0).getString("token"));
    }

    /** Kakao (account login) and Naver: the SNS token → sns login → code on the app's scheme → the same chain (no push token: no registration). */
    @Test
    public void loginByKakaoAndNaverRunTheChainToMain() throws Exception {
        // Each pass builds a new LoginActivity; on the second pass the assertFalse shows that
        // creating it clears the login status left by the first pass.
        for (int button : new int[]{R.id.ll_kakao, R.id.ll_naver}) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertFalse(PrefUtil.getBoolean("pref_login_status"));
            login.findViewById(button).performClick();
            Intent main = StartApp.settle(login);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(PrefUtil.getBoolean("pref_login_status"));
            assertEquals("1000001", server.members.memberOf(PrefUtil.getEncryptedString("pref_payco_access_token_no")));
            // No push token was stored in this test, so nothing is registered and the saved flag
            // stays false.
            assertFalse(PrefUtil.getBoolean("pref_is_push_token_saved"));
        }
    }

    /** The push-token registration is refused: login still ends on the main screen, with the token marked unsaved. */
    @Test
    public void refusedPushTokenRegistrationStillReachesMain() throws Exception {
        PrefUtil.putEncryptedString("pref_push_token", "fcm-token-1");
        // Only the push-token route fails, with 503; the rest of the chain still gets its default
        // answers.
        server.routes.put("POST /payco/secRequest2Payco/push/saveToken", call -> StubServer.error(503, "push service down"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_kakao).performClick();
        assertEquals(MainActivity.class.getName(), StartApp.settle(login).getComponent().getClassName());
        assertTrue(PrefUtil.getBoolean("pref_login_status"));
        assertFalse(PrefUtil.getBoolean("pref_is_push_token_saved"));
    }

    /** The login SDK's session → sns login; a PAYCO member no member is linked to opens the SNS sign-up page (type 7). */
    @Test
    public void loginSdkWithUnlinkedAccountOpensSnsSignUp() throws Exception {
        // Removing the SNS link for the signed-in identity makes the server treat this login as
        // unlinked.
        server.members.snsLinks.remove("payco:" + server.signIn.idNo);
        server.signIn.accessTokens.add("payco-sdk-token"); // as the sign-in stand-in issues it at the SDK's login
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_payco).performClick();
        ShadowActivity.IntentForResult sdk = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PaycoLoginAuthWebViewActivity.class.getName(), sdk.intent.getComponent().getClassName());

        // Sets the session the login screen reads once the OK result below is delivered.
        PaycoLoginInstance.saveLoginInfo(3600, "payco-sdk-token", "payco-member");
        shadowOf(login).receiveResult(sdk.intent, Activity.RESULT_OK, new Intent());
        // The sign-up page is started after a server round trip, so the test polls for it.
        ShadowActivity.IntentForResult signUp = Waits.untilValue(() -> shadowOf(login).getNextStartedActivityForResult());
        assertEquals(7, signUp.intent.getIntExtra("type", 0));
        String url = signUp.intent.getStringExtra("url");
        // The ticket in the page URL is the key under which the server filed the SNS join, tied to
        // the unlinked identity.
        String ticket = Uri.parse(url).getQueryParameter("ticket");
        assertEquals("payco:" + server.signIn.idNo, server.members.snsJoins.get(ticket));

        PaycoWebViewActivity page = Robolectric.buildActivity(PaycoWebViewActivity.class, signUp.intent).setup().get();
        WebView webView = page.findViewById(R.id.wv_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Reporting the callback with a code sets the register status even though this is a
        // sign-up and not a login.
        pageLoaded(page, CALLBACK + "?code=joined");
        assertTrue(PrefUtil.getBoolean("pref_register_status"));
    }

    /** An SNS login the server refuses (the SDK gave no member id, so no token is sent): its message in a dialog. */
    @Test
    public void snsLoginErrorReplyShowsItsMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_payco).performClick();
        // An empty member id means the SNS login is sent with no token, which the server refuses;
        // its error message reaches the dialog as it is.
        PaycoLoginInstance.saveLoginInfo(3600, "payco-sdk-token", "");
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        AlertDialog dialog = Waits.untilValue(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("accessToken is required", shadowOf(dialog).getMessage().toString());
        // Nothing else is started after the refusal, and the user stays signed out.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertFalse(PrefUtil.getBoolean("pref_login_status"));
    }

    /**
     * Replies of other forms: a successful SNS login whose data has no callback URL leaves the login screen as it is; a
     * card list sent as a plain string result still ends the chain on the main screen.
     */
    @Test
    public void snsReplyWithoutCallbackUrlStaysAndAPlainStringCardListStillReachesMain() throws Exception {
        String kakao = "POST /payco/secRequest2PaycoID/api/member/sns/kakao/login";
        // A successful reply whose data carries only a code and no callback URL.
        String data = "{\"header\":{\"isSuccessful\":true,\"resultCode\":0,\"resultMessage\":\"SUCCESS\"},\"data\":{\"code\":\"C1\"}}";
        // relay.encrypted is used so that the reply reaches the app in the relay's encrypted form
        // and is decrypted as usual.
        server.routes.put(kakao, call -> server.relay.encrypted(new JSONObject(data)));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_kakao).performClick();
        // Waits.quiet lets the whole exchange finish before the test checks that nothing was
        // started.
        Waits.quiet();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(PrefUtil.getBoolean("pref_login_status"));

        server.routes.remove(kakao);
        String card = "[{\"cardStatusCode\":\"USE\",\"cardNo\":\"9410000000012345\"}]";
        // With the default SNS route back, the second click logs in; the card owner list now sends
        // its result as a JSON string instead of an array, and the card number is still taken from
        // it.
        server.routes.put("POST /payco/secRequest2Payco/card/ownerList", call -> new JSONObject().put("code", 0)
                .put("result", card).toString());
        login.findViewById(R.id.ll_kakao).performClick();
        assertEquals(MainActivity.class.getName(), StartApp.settle(login).getComponent().getClassName());
        assertEquals("9410000000012345", PrefUtil.getEncryptedString("pref_payco_membership_no"));
    }

    /**
     * Sign-up (opened at once for an invite link, with its code), find ID and reset password: each loads its ID page
     * with the callback URL and closes when the page reaches it; sign-up keeps the code it brings back.
     */
    @Test
    public void accountPagesLoadAndCloseOnTheirCallback() throws Exception {
        // cachedUri holds the invite link, and moveType 1 makes onCreate open sign-up by itself,
        // which is why the first slot in buttons is 0 and no click is made for it.
        MyApplication.instance.cachedUri = Uri.parse("kgcdelivery://kgcapp/inviteCode?idx=INV123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("moveType", 1)).setup().get();
        // Each row is {type, path on the ID site, extra query}; the expected URL below adds the
        // encoded callback, the recommendation code for sign-up only, and fixed display flags.
        String[][] pages = {{"1", "/join", "&recommendationCode=INV123"}, {"2", "/find-id", ""}, {"3", "/reset-password", ""}};
        int[] buttons = {0, R.id.tv_search_id, R.id.tv_search_pwd};
        for (int i = 0; i < pages.length; i++) {
            if (buttons[i] != 0) {
                login.findViewById(buttons[i]).performClick();
            }
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(Integer.parseInt(pages[i][0]), intent.getIntExtra("type", 0));
            PaycoWebViewActivity page = Robolectric.buildActivity(PaycoWebViewActivity.class, intent).setup().get();
            WebView webView = page.findViewById(R.id.wv_webview);
            assertEquals("https://id.account-portal.example" + pages[i][1] + "?callbackUrl=" + Uri.encode(CALLBACK)
                    + pages[i][2] + "&appYn=Y&logoYn=N&titleYn=N", shadowOf(webView).getLastLoadedUrl());
            // Each page closes as soon as a callback with a code is reported.
            pageLoaded(page, CALLBACK + "?code=new-member-code");
            assertTrue(page.isFinishing());
        }
        // Of the three pages, sign-up keeps its returned code under pref_payco_oauth_token and
        // sets the register status.
        assertTrue(PrefUtil.getBoolean("pref_register_status"));
        assertEquals("new-member-code", PrefUtil.getEncryptedString("pref_payco_oauth_token"));

        // reset password was opened for a result; closing without a code starts no login
        ShadowActivity.IntentForResult reset = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(2001, reset.requestCode);
        shadowOf(login).receiveResult(reset.intent, Activity.RESULT_CANCELED, null);
        // Lets anything queued by the cancelled result run before the checks.
        Waits.idle();
        assertFalse(PrefUtil.getBoolean("pref_login_status"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
