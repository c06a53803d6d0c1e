/*
 * Drives the main screen under Robolectric against a stub server that is started before each test
 * and stopped after background work settles. Each test seeds the shared application address and
 * optionally edits the stub server's relay data (popups, app versions) before opening the screen.
 * It then opens MainActivity through open(), which waits for the web view to load a URL. From
 * there it acts the way the page or the user would: it calls the WebViewBridge interface directly,
 * taps dialog buttons or clicks views. It checks the loaded URL, the started intents, the dialogs
 * shown and the views toggled.
 */
package daldevex.com.kgcdelivery_android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.base.BaseWebViewActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.deliveryaddr.AddrActivity;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.intro.AppSchemeActivity;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

/** The main screen: the home web view and its bridge, the popup banners and the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started in setUp and stopped in tearDown. Tests change its relay lists and routes before
     * opening a screen, so the screen reads the changed data on its requests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // These fields come back out of the home page URL: the road address plus building name,
        // addr2 and the legal code become query parameters.
        AddrInfo addr = new AddrInfo();
        addr.setRoadAddr("경기도 수원시 팔달구 효원로 241");
        addr.setJibunAddr("경기도 수원시 팔달구 인계동 1111");
        addr.setBuildingNm("수원시청");
        addr.setAddr2("3층");
        addr.setLegalCd("4111514100");
        addr.setAdministrativeCd("4111567000");
        // Stored on the application instance rather than passed in an intent, so every screen
        // opened in the test sees the same address.
        MyApplication.instance.addrInfo = addr;
    }

    @After
    public void tearDown() throws Exception {
        // Lets pending background work settle before the server it talks to is stopped.
        Waits.quiet();
        server.stop();
    }

    /**
     * A null intent opens the default home page. The wait is needed because the web view and its
     * first URL may appear only after setup returns, and later assertions read that URL.
     */
    private static MainActivity open(Intent intent) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Waits.until(() -> main.webView != null && shadowOf(main.webView).getLastLoadedUrl() != null);
        return main;
    }

    /**
     * Returns the object the screen registered under the name "WebViewBridge". Tests call it
     * directly, as page JavaScript would.
     */
    private static BaseWebViewActivity.WebBridge bridge(MainActivity main) {
        return (BaseWebViewActivity.WebBridge) shadowOf(main.webView).getJavascriptInterface("WebViewBridge");
    }

    @Test
    public void homePageCarriesAddressMemberAndTokenAndTopBarFollowsPageInfo() throws Exception {
        TestSupport.signIn(server);
        MainActivity main = open(null);
        // Written by signIn into encrypted preferences. The same value must appear both as a query
        // parameter and as an extra HTTP header.
        String token = PrefUtil.getEncryptedString("pref_payco_access_token_no");
        Uri page = Uri.parse(shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("/view/kyg/main", page.getPath());
        assertEquals("1000001", page.getQueryParameter("userId"));
        // The road parameter is the road address with the building name in parentheses.
        assertEquals("경기도 수원시 팔달구 효원로 241 (수원시청)", page.getQueryParameter("road"));
        assertEquals("3층", page.getQueryParameter("addr2"));
        assertEquals("4111514100", page.getQueryParameter("b"));
        // userId and bday come from the signed-in member, not from the address.
        assertEquals("19900115", page.getQueryParameter("bday"));
        assertEquals(token, page.getQueryParameter("accessToken"));
        assertEquals(token, shadowOf(main.webView).getLastAdditionalHttpHeaders().get("accessToken"));

        // a page that is not the main one: white bar with the page title, no tabs
        bridge(main).setAppData("{\"dataType\":\"PAGE_INFO\",\"isMain\":\"N\"}");
        // The title view changes after the bridge call returns, so the test polls for it instead
        // of asserting at once.
        Waits.until(() -> main.navTitle2.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.menu_order), main.navTitle2.getText().toString());
        assertEquals(View.GONE, main.tabMenuLayout.getVisibility());
        // back on the main page: the address title and the tabs
        bridge(main).setAppData("{\"dataType\":\"PAGE_INFO\",\"isMain\":\"Y\"}");
        Waits.until(() -> main.centerNavLayout.getVisibility() == View.VISIBLE);
        // The title keeps only the district and road part: "경기도 수원시 팔달구 효원로 241" shows as "팔달구 효원로
        // 241".
        assertEquals("팔달구 효원로 241", main.navTitle.getText().toString());
        assertEquals(View.VISIBLE, main.tabMenuLayout.getVisibility());

        // Tapping the address title starts the address screen.
        main.centerNavLayout.performClick();
        Intent addr = shadowOf(main).getNextStartedActivity();
        assertEquals(AddrActivity.class.getName(), addr.getComponent().getClassName());
    }

    @Test
    public void bridgeOpensLoginAndTheShopPageAndRefreshesToken() throws Exception {
        TestSupport.signIn(server);
        MainActivity main = open(null);
        String oldToken = PrefUtil.getEncryptedString("pref_payco_access_token_no");

        bridge(main).setAppData("{\"dataType\":\"NEED_LOGIN\"}");
        // NEED_LOGIN needs no id and starts the login screen straight away.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // EVENT_LINK: EventWebViewActivityTest
        bridge(main).setAppData("{\"dataType\":\"STORE_INFO\",\"id\":\"SH0001\"}");
        // The intent started for STORE_INFO is fed to a new MainActivity through open. Its web
        // view must load the shop path with the id passed as shopId.
        Intent shop = shadowOf(main).getNextStartedActivity();
        Uri shopPage = Uri.parse(shadowOf(open(shop).webView).getLastLoadedUrl());
        assertEquals("/view/kyg/shop", shopPage.getPath());
        assertEquals("SH0001", shopPage.getQueryParameter("shopId"));

        // The token counts as refreshed only once the stored encrypted value differs from the one
        // read before the call.
        bridge(main).refreshAccessToken();
        Waits.until(() -> !oldToken.equals(PrefUtil.getEncryptedString("pref_payco_access_token_no")));
    }

    @Test
    public void bridgeIgnoresEmptyDataAndEmptyIds() throws Exception {
        // No signIn here; the bridge must still reject all of these inputs.
        MainActivity main = open(null);
        // The inputs cover empty text, text that is not JSON, links with an empty id and a link
        // with no id at all. None may start an activity, and an exception from any call would fail
        // the test.
        for (String data : new String[]{"", "not json", "{\"dataType\":\"EVENT_LINK\",\"id\":\"\"}",
                "{\"dataType\":\"STORE_INFO\",\"id\":\"\"}", "{\"dataType\":\"STORE_INFO\"}"}) {
            bridge(main).setAppData(data);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void popupSlidesClosesOpensItsLinkAndStaysAwayForTheDay() throws Exception {
        // Appends a second detail to the first popup, so the dialog has two pages, the second
        // linking to an app-scheme URL.
        server.relay.popups.get(0).getJSONArray("popupDetailList").put(new JSONObject()
                .put("linkUrl", "kgcdelivery://kgcapp/coupon").put("imageUrl", "/images/popup_cp.png"));
        open(null);
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof ImagePopupDialog);
        ImagePopupDialog popup = (ImagePopupDialog) ShadowDialog.getLatestDialog();
        // The indicator shows "current / total" padded to two digits: the first of two pages reads
        // "01 / 02".
        assertEquals("01 / 02", popup.pageIndicator.getText().toString());
        assertTrue(popup.slideTimer != null);
        // Runs one tick of the slide task directly rather than waiting for the timer to fire.
        popup.new AutoSlideTask().run();
        Waits.until(() -> popup.viewPager.getCurrentItem() == 1);
        assertEquals("02 / 02", popup.pageIndicator.getText().toString());

        ImageView image = popup.viewPager.getChildAt(1).findViewById(R.id.iv_popup_image);
        image.performClick();
        // The link is read from the application shadow rather than the activity, because it is
        // started outside the activity.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppSchemeActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("kgcdelivery://kgcapp/coupon", link.getDataString());

        // Closing dismisses the dialog and clears the slide timer but does not suppress the popup,
        // so the next open shows a new one.
        popup.closeButton.performClick();
        assertFalse(popup.isShowing());
        assertNull(popup.slideTimer);
        open(null);
        Waits.until(() -> ShadowDialog.getLatestDialog() != popup
                && ShadowDialog.getLatestDialog() instanceof ImagePopupDialog);

        ImagePopupDialog again = (ImagePopupDialog) ShadowDialog.getLatestDialog();
        // "Don't show today" stores today's date as yyyyMMdd. The third open must then show no
        // popup, which leaves exactly two popup dialogs shown in the whole test.
        again.noShowTodayButton.performClick();
        assertFalse(again.isShowing());
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()),
                PrefUtil.getString("pref_popup_no_show_date"));
        open(null);
        // Here the test waits for quiet instead of polling, since the expected outcome is that no
        // new dialog appears.
        Waits.quiet();
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ImagePopupDialog).count());
    }

    /** The version check's popup (the banner popup may come before or after it). */
    private static AppUpdatePopDlg updatePopup() {
        // Searches every dialog shown, not only the latest, because the banner popup may be shown
        // after the update dialog. Returns null while none is shown.
        return (AppUpdatePopDlg) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AppUpdatePopDlg)
                .findFirst().orElse(null);
    }

    @Test
    public void forcedUpdateKeepsItsPopupAndOpensTheStore() throws Exception {
        // With requiredYn "Y" the dialog hides the row of optional buttons.
        server.relay.appVersions.put("ANDROID", new JSONObject().put("appVer", "2").put("requiredYn", "Y"));
        MainActivity main = open(null);
        Waits.until(() -> updatePopup() != null);
        AppUpdatePopDlg update = updatePopup();
        assertEquals(View.GONE, update.findViewById(R.id.option_btn_lin).getVisibility());

        update.findViewById(R.id.tv_btn_require_update).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        // Back does not close a required update; the dialog stays and a toast says the app will
        // close.
        update.onBackPressed();
        assertTrue(update.isShowing());
        assertEquals(main.getString(R.string.info_app_will_be_terminated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionalUpdateLaterThenThePendingDeepLink() throws Exception {
        // With requiredYn "N" the required button row is hidden instead.
        server.relay.appVersions.put("ANDROID", new JSONObject().put("appVer", "2").put("requiredYn", "N"));
        // A deep link cached on the application waits behind the update dialog. Choosing "later"
        // lets it resolve, and an event link opens HomeTownMainActivity with idx passed as
        // eventId.
        MyApplication.instance.cachedUri = Uri.parse("kgcdelivery://kgcapp/event?idx=EV00001");
        MainActivity main = open(null);
        Waits.until(() -> updatePopup() != null);
        AppUpdatePopDlg update = updatePopup();
        assertEquals(View.GONE, update.findViewById(R.id.required_btn_lin).getVisibility());

        update.findViewById(R.id.tv_btn_option_later).performClick();
        assertFalse(update.isShowing());
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeTownMainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("EV00001", event.getStringExtra("eventId"));
    }
}
