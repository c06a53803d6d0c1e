/*
 * Drives PaycoWebViewActivity under Robolectric against a local StubServer that issues login
 * codes, member tickets and receipt tokens. Each test opens the screen with a "type" extra, plus
 * "idx" or "url" for some types, and checks the first address it loads. It then replays WebView
 * navigation through page() and checks the title, the activity result, stored preferences, started
 * activities and whether the screen closes. Reaching CALLBACK ends most flows, but what follows
 * depends on the type. Tests that need a member call TestSupport.signIn first.
 */
package daldevex.com.kgcdelivery_android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.mypage.MemberInfoActivity;
import daldevex.com.kgcdelivery_android.mypage.WithdrawActivity;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaycoWebViewActivityTest {
    private static final String ID = "https://id.account-portal.example";
    private static final String CALLBACK = "https://app.order-hub.example/relay/complete";
    /**
     * Suffix that every find, join and membership list address ends with in the expectations
     * below.
     */
    private static final String APP_MODE = "&appYn=Y&logoYn=N&titleYn=N";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Waits.quiet();
        server.stop();
    }

    /**
     * setClass lets callers pass a bare Intent carrying only extras. The wait then blocks until
     * the first load is seen.
     */
    private static PaycoWebViewActivity open(Intent intent) throws Exception {
        PaycoWebViewActivity activity = Robolectric.buildActivity(PaycoWebViewActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), PaycoWebViewActivity.class)).setup().get();
        Waits.until(() -> loaded(activity) != null);
        return activity;
    }

    private static PaycoWebViewActivity open(int type) throws Exception {
        return open(new Intent().putExtra("type", type));
    }

    private static String loaded(PaycoWebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** The page's life as the WebView reports it: started, then finished. */
    private static void page(PaycoWebViewActivity activity, String url) {
        // Calls both callbacks in the order a real WebView does, so code hooked to either one sees
        // the navigation.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageStarted(activity.webView, url, null);
        client.onPageFinished(activity.webView, url);
    }

    private static String title(PaycoWebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString();
    }

    @Test
    public void loginPageHandsTheCodeBackToTheLoginScreen() throws Exception {
        PaycoWebViewActivity activity = open(6);
        Uri url = Uri.parse(loaded(activity));
        // Only the address without its query is compared here; the query parameters are checked
        // one by one below.
        assertEquals(ID + "/oauth2/authorize", url.getScheme() + "://" + url.getHost() + url.getPath());
        assertEquals(CALLBACK, url.getQueryParameter("redirect_uri"));
        assertEquals("kgcLogin", url.getQueryParameter("state"));
        assertEquals("eyJ2aWV3QXV0b0xvZ2luIjpmYWxzZX0", url.getQueryParameter("loginExtraJson"));   // {"viewAutoLogin":false}
        assertEquals("Y", url.getQueryParameter("appYn"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        page(activity, loaded(activity));
        // The login title appears once the login page has finished loading.
        assertEquals(activity.getString(R.string.title_login), title(activity));

        // The server issues a real code for member 1000001. It arrives on the callback with state
        // kgcLogin, and the activity returns it as "oauthCode" with RESULT_OK and also stores it
        // encrypted.
        String code = server.members.issueCode("1000001");
        page(activity, CALLBACK + "?code=" + code + "&state=kgcLogin");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(code, shadowOf(activity).getResultIntent().getStringExtra("oauthCode"));
        assertEquals(code, PrefUtil.getEncryptedString("pref_payco_oauth_token"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinCarriesTheInviteCodeAndItsCallbackSignsUp() throws Exception {
        // The cached deep link's idx becomes recommendationCode. It is re-encoded on the way, so
        // INV+123/4 is sent as INV%2B123%2F4, and callbackUrl is fully percent-encoded.
        MyApplication.instance.cachedUri = Uri.parse("kgcdelivery://open/inviteCode?idx=INV%2B123%2F4");   // INV+123/4
        PaycoWebViewActivity activity = open(1);
        assertEquals(ID + "/join?callbackUrl=https%3A%2F%2Fapp.order-hub.example%2Frelay%2Fcomplete&recommendationCode=INV%2B123%2F4"
                + APP_MODE, loaded(activity));
        // The join callback marks registration done, stores the code and closes the screen.
        page(activity, CALLBACK + "?code=JOINCODE");
        assertTrue(PrefUtil.getBoolean("pref_register_status"));
        assertEquals("JOINCODE", PrefUtil.getEncryptedString("pref_payco_oauth_token"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ticketPagesOpenWithTheMembersTicketAndTheirCallbacks() throws Exception {
        TestSupport.signIn(server);
        // Each row pairs a page type with the path it must load. Types 8 and 13 both open
        // confirm-password but lead to different screens.
        String[][] pages = {{"4", "change-password"}, {"5", "change-cellphone-number"}, {"8", "confirm-password"},
                {"13", "confirm-password"}};
        for (String[] expected : pages) {
            PaycoWebViewActivity activity = open(Integer.parseInt(expected[0]));
            Uri url = Uri.parse(loaded(activity));
            assertEquals(ID + "/" + expected[1], url.getScheme() + "://" + url.getHost() + url.getPath());
            // The ticket query parameter must be one the server issued, of this page's kind, for
            // the signed-in member 1000001.
            assertEquals(expected[1], server.members.tickets.get(url.getQueryParameter("ticket")).kind);
            assertEquals("1000001", server.members.tickets.get(url.getQueryParameter("ticket")).memberNo);
            page(activity, CALLBACK);
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only the confirm-password types start a next screen: type 8 opens MemberInfoActivity
            // and type 13 opens WithdrawActivity, each with pwd_confirmed true.
            if (activity.pageType == 8 || activity.pageType == 13) {
                assertEquals((activity.pageType == 8 ? MemberInfoActivity.class : WithdrawActivity.class).getName(),
                        next.getComponent().getClassName());
                assertTrue(next.getBooleanExtra("pwd_confirmed", false));
            }
        }
    }

    @Test
    public void receiptLoadsWithTheReceiptToken() throws Exception {
        TestSupport.signIn(server);
        PaycoWebViewActivity activity = open(new Intent().putExtra("type", 9).putExtra("idx", "ORD1002"));
        // The receipt address carries no order number. The order travels in a Bearer token that
        // the server maps back to ORD1002.
        assertEquals("https://app-membership.payco.com/membership/receipt.nhn", loaded(activity));
        String header = shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("Authorization");
        assertTrue(header, header.startsWith("Bearer "));
        String token = header.substring("Bearer ".length());
        assertEquals("ORD1002", server.membership.receiptTokens.get(token));
    }

    @Test
    public void findAndResetPagesCloseOnTheCallbackAndSnsJoinStays() throws Exception {
        PaycoWebViewActivity find = open(2);
        assertEquals(ID + "/find-id?callbackUrl=https%3A%2F%2Fapp.order-hub.example%2Frelay%2Fcomplete" + APP_MODE, loaded(find));
        page(find, CALLBACK);
        assertTrue(find.isFinishing());

        PaycoWebViewActivity reset = open(3);
        assertEquals(ID + "/reset-password?callbackUrl=https%3A%2F%2Fapp.order-hub.example%2Frelay%2Fcomplete" + APP_MODE, loaded(reset));
        page(reset, CALLBACK);
        assertTrue(reset.isFinishing());

        // the join page's link to the ID search: the screen becomes the ID search, whose callback signs nobody up
        PaycoWebViewActivity join = open(1);
        // Moving from the join page to /find-id/certification turns the screen into the ID search.
        // The title changes, and the callback then closes the screen without setting
        // pref_register_status.
        page(join, ID + "/find-id/certification");
        assertEquals(join.getString(R.string.title_search_id), title(join));
        page(join, CALLBACK);
        assertTrue(join.isFinishing());
        assertFalse(PrefUtil.getBoolean("pref_register_status"));

        // Type 7 loads the address given in "url" unchanged. Its callback sets the register status
        // but leaves the screen open.
        PaycoWebViewActivity sns = open(new Intent().putExtra("type", 7).putExtra("url", ID + "/sns/sign-up?snsType=kakao&ticket=T"));
        assertEquals(ID + "/sns/sign-up?snsType=kakao&ticket=T", loaded(sns));
        page(sns, CALLBACK);
        assertTrue(PrefUtil.getBoolean("pref_register_status"));
        assertFalse(sns.isFinishing());
        // an ID page closes at once on back
        sns.onBackPressed();
        assertTrue(sns.isFinishing());
    }

    @Test
    public void membershipPagesStepBackThroughTheirHistory() throws Exception {
        PaycoWebViewActivity notice = open(11);
        // APP_MODE begins with "&", so the list address reads ".nhn?&appYn=Y&...".
        assertEquals("https://app-membership.payco.com/membership/article/notice/YOUR_CLIENT_ID.nhn?" + APP_MODE, loaded(notice));
        page(notice, loaded(notice));
        String article = "https://app-membership.payco.com/membership/article/notice/content/YOUR_CLIENT_ID/7.nhn";
        // the member opens an article: the WebView's history holds both pages
        shadowOf(notice.webView).pushEntryToHistory(loaded(notice));
        shadowOf(notice.webView).pushEntryToHistory(article);
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        notice.onBackPressed();
        assertTrue(notice.isFinishing());

        // With "idx" set to "7", type 11 opens that article directly; the 7 sits in its path.
        assertEquals(article + "?" + APP_MODE, loaded(open(new Intent().putExtra("type", 11).putExtra("idx", "7"))));
        assertEquals("https://app-membership.payco.com/membership/article/faq/YOUR_CLIENT_ID.nhn?" + APP_MODE, loaded(open(12)));

        // a page that leads to the account's own login selection closes the screen
        PaycoWebViewActivity faq = open(12);
        page(faq, ID + "/login/select");
        assertTrue(faq.isFinishing());
    }
}
