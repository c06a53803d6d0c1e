/*
 * Checks how AppSchemeActivity routes incoming links and push extras to screens. Each case goes
 * through open, which marks the activity as task root or not, runs onCreate, requires the activity
 * to finish, and returns the intent it started. Tests follow longer chains by feeding that intent
 * to the next screen and using StartApp.settle to wait for what it starts. setUp starts the
 * StubServer and stores a delivery address and the permission-asked flag, so that IntroActivity
 * goes straight on instead of stopping at the guide or the address setup. TestSupport.signIn gives
 * the signed-in state, and MyApplication.cachedUri holds a link that waits for login.
 */
package daldevex.com.kgcdelivery_android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.StartApp;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.main.AppUpdatePopDlg;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.deliveryaddr.AddrActivity;
import daldevex.com.kgcdelivery_android.main.PushListActivity;
import daldevex.com.kgcdelivery_android.mypage.CouponActivity;
import daldevex.com.kgcdelivery_android.mypage.FrequencyActivity;
import daldevex.com.kgcdelivery_android.mypage.MypageMainActivity;
import daldevex.com.kgcdelivery_android.mypage.SettingActivity;
import daldevex.com.kgcdelivery_android.orderlist.OrderListMainActivity;
import daldevex.com.kgcdelivery_android.webview.KcpWebViewActivity;
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppSchemeActivityTest {
    private static final String APP = "kgcdelivery://kgcapp";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // the guide has run and a delivery address is set
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_FIRST_REQUEST_android.permission.ACCESS_FINE_LOCATION", false).commit();
        // Together with the permission flag above, this is what lets IntroActivity go on to
        // MainActivity, as LaunchTest shows for the same two settings.
        PrefUtil.putBoolean("pref_is_delivery_addr_set", true);
        AddrInfo home = new AddrInfo();
        home.setRoadAddr("경기 수원시 팔달구 효원로 241");
        home.setJibunAddr("경기 수원시 팔달구 인계동 1111");
        MyApplication.instance.saveAddrInfo(RuntimeEnvironment.getApplication(), home);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Delivers the intent to AppSchemeActivity, as the first screen of the app or over a running one; returns what it starts. */
    static Intent open(Intent intent, boolean appRunning) {
        ActivityController<AppSchemeActivity> controller = Robolectric.buildActivity(AppSchemeActivity.class, intent);
        // Not being task root is how the test presents an app that is already running; being task
        // root is a cold start, which the closed-app test shows goes through IntroActivity first.
        shadowOf(controller.get()).setIsTaskRoot(!appRunning);
        controller.create();
        // Every routed case finishes AppSchemeActivity, the unknown path included, even when it
        // starts nothing.
        assertTrue(controller.get().isFinishing());
        // Returns null when nothing was started, as for an unknown path.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** The manifest hands the link to AppSchemeActivity. */
    static void assertOpensAppScheme(Intent intent) {
        // resolveActivity goes through the manifest with no flags, so this passes only when an
        // intent filter on AppSchemeActivity matches the link's scheme and host.
        assertEquals(AppSchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
    }

    static Intent link(String pathAndQuery) {
        // The path is appended to the fixed scheme and host; query values must already be
        // percent-encoded, as the webview and browser rows show.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(APP + pathAndQuery));
    }

    /** A link while the app is not running: through the intro to the main screen, whose first load opens the linked page. */
    @Test
    public void linkToClosedAppOpensItsPageAfterIntroAndMain() throws Exception {
        TestSupport.signIn(server);
        // false makes this a cold start, so the link leads to IntroActivity instead of its page.
        Intent intro = open(link("/event?idx=EV00001"), false);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        Intent main = StartApp.settle(Robolectric.buildActivity(IntroActivity.class, intro).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The event page opens only on MainActivity's first load, with the idx value passed on as
        // the eventId extra.
        Intent event = StartApp.settle(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        assertEquals(HomeTownMainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("EV00001", event.getStringExtra("eventId"));
    }

    /** Every path of the routing table, signed in, over the running app: {link, screen, extra, its value}. */
    @Test
    public void everyPathOpensItsScreen() throws Exception {
        TestSupport.signIn(server);
        String main = MainActivity.class.getName(), kcp = KcpWebViewActivity.class.getName(),
                payco = PaycoWebViewActivity.class.getName(), coupon = CouponActivity.class.getName();
        // Each row is {path, expected class, extra key or null, expected value}; String.valueOf
        // lets extras of any type, such as the type numbers or the boolean for
        // intentKeyneedLeftNavBtn, be compared as text. Query names are rewritten on the way: for
        // the shopList row, idx becomes productGroupCode and tidx becomes idx in loadParams.
        String[][] table = {
                {"/main?idx=S1001&t=p", main, "shopId", "S1001"},
                {"/coupon", coupon, "type", "1"},
                {"/event?idx=EV00001", HomeTownMainActivity.class.getName(), "eventId", "EV00001"},
                {"/order", OrderListMainActivity.class.getName(), null, null},
                {"/order?idx=ORD1001", kcp, "pageKey", "ORD1001"},
                {"/review", OrderListMainActivity.class.getName(), null, null},
                {"/review?idx=ORD1001", kcp, "type", "2"},
                {"/mypage", MypageMainActivity.class.getName(), null, null},
                {"/push", PushListActivity.class.getName(), null, null},
                {"/setting", SettingActivity.class.getName(), null, null},
                {"/deliveryAddr", AddrActivity.class.getName(), "intentKeyneedLeftNavBtn", "true"},
                {"/couponRegist", coupon, "type", "2"},
                {"/shopList?idx=G1&sortType=FAST&tidx=B2", main, "loadParams", "productGroupCode=G1&sortType=FAST&idx=B2"},
                {"/shop?idx=S1001", main, "shopId", "S1001"},
                {"/search?txt=tea&tidx=B2", main, "loadParams", "searchText=tea&idx=B2"},
                {"/notice?idx=7", payco, "type", "11"},
                {"/brandList?idx=B2", kcp, "loadParams", "brandId=B2"},
                {"/brandMore", main, "loadPath", "/view/kyg/brandMore"},
                {"/unsubscribe", payco, "type", "13"},
                {"/frequency", FrequencyActivity.class.getName(), null, null},
                {"/bannermore", main, "loadPath", "/view/kyg/bannerMore"},
                {"/webview?url=https%3A%2F%2Fexample.org%2Fa", main, "loadPath", "https://example.org/a"},
                {"/login", LoginActivity.class.getName(), null, null},
        };
        // The /login row must stay last: it signs the user out, so rows after it would be routed
        // as signed out and end on LoginActivity.
        for (String[] row : table) {
            Intent next = open(link(row[0]), true);
            // The path is the assertion message, so a failure names its row.
            assertEquals(row[0], row[1], next.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals(row[0], row[3], String.valueOf(next.getExtras().get(row[2])));
            }
        }
        // Besides choosing its class, a shop link starts a new task and clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                open(link("/shop?idx=S1001"), true).getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // /browser decodes its url parameter and hands it to an ACTION_VIEW intent for another app
        // instead of to a screen of this one.
        Intent browser = open(link("/browser?url=https%3A%2F%2Fexample.org%2Fb"), true);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/b", browser.getDataString());
        // /login signs out
        assertFalse(PrefUtil.getBoolean("pref_login_status"));
    }

    /** Signed out, a path that needs login opens the login screen; after login the main screen opens the path. */
    @Test
    public void pathNeedingLoginResumesAfterLogin() throws Exception {
        // There is no signIn here, so /mypage needs login first; after login, MainActivity opens
        // the path and cachedUri is left null.
        Intent login = open(link("/mypage"), true);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // ll_kakao runs a whole SNS login against the StubServer, the same chain LoginActivityTest
        // follows.
        screen.findViewById(R.id.ll_kakao).performClick();
        Intent main = StartApp.settle(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Intent mypage = StartApp.settle(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        assertEquals(MypageMainActivity.class.getName(), mypage.getComponent().getClassName());
        assertNull(MyApplication.instance.cachedUri);
    }

    /** A KakaoTalk invite link (signed out: sign-up with the code) and a push's type and reference value. */
    @Test
    public void kakaoLinkAndPushExtrasBecomeAppPaths() throws Exception {
        // The invite link uses the scheme from the kakao_link_scheme resource and the host
        // kakaolink; routing turns it into the app's own /inviteCode path with the code as idx.
        Intent kakaoLink = new Intent(Intent.ACTION_VIEW,
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.kakao_link_scheme) + "://kakaolink?inviteCode=INV123"));
        assertOpensAppScheme(kakaoLink);
        assertOpensAppScheme(link("/main"));
        Intent signUp = open(kakaoLink, true);
        assertEquals(LoginActivity.class.getName(), signUp.getComponent().getClassName());
        // Signed out, the invite opens LoginActivity with moveType 1, which LoginActivityTest
        // shows opens sign-up at once with the code as the recommendation code.
        assertEquals(1, signUp.getIntExtra("moveType", 0));
        assertEquals(APP + "/inviteCode?idx=INV123", MyApplication.instance.cachedUri.toString());

        TestSupport.signIn(server);
        // Intents with no link data are routed by their push extras: SMART_ORDER goes to the order
        // page with the reference value as pageKey, and COUPON, which has no value, goes to the
        // coupon list.
        Intent order = open(new Intent().putExtra("pushTypeKey", "SMART_ORDER").putExtra("referenceValueKey", "ORD1001"), true);
        assertEquals(KcpWebViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("ORD1001", order.getStringExtra("pageKey"));
        Intent coupons = open(new Intent().putExtra("pushTypeKey", "COUPON"), true);
        assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
    }

    /** A path this version doesn't know, over the running main screen: the optional update popup. */
    @Test
    public void unknownPathRaisesUpdatePopup() throws Exception {
        TestSupport.signIn(server);
        MyApplication.instance.versionChecked = true;
        // The version flag is set and a MainActivity is created first, so the unknown path has a
        // running main screen to show its popup over.
        Robolectric.buildActivity(MainActivity.class).setup();
        // An unknown path starts no activity; the popup is shown afterwards, so the test polls the
        // shown dialogs for an AppUpdatePopDlg.
        assertNull(open(link("/newFeature"), true));
        Dialog dialog = Waits.untilValue(() -> ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof AppUpdatePopDlg).findFirst().orElse(null));
        assertTrue(dialog.isShowing());
        assertEquals(false, ((AppUpdatePopDlg) dialog).required);
    }
}
