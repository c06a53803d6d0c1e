/*
 * Drives HomeTownMainActivity under Robolectric against a StubServer started before each test and
 * stopped once pending work has settled. The open helper builds the activity from any intent and
 * waits until its web view has loaded a URL, so the tests can read that URL at once. The current
 * helper writes a road and a jibun address through MyApplication before the activity reads it,
 * which is how each test chooses the region. The tests check the events URL built from the saved
 * region, which pages show the tab bar, the token refresh the page calls through its JavaScript
 * bridge, and an eventId extra.
 */
package daldevex.com.kgcdelivery_android.hometown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.orderlist.OrderListMainActivity;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTownMainActivityTest {
    private static final String EVENTS = "https://app-membership.payco.com/membership/C10019/events";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // Waits.quiet is called before the server stops, so that background work left by a test,
        // such as the token refresh, has settled first.
        Waits.quiet();
        server.stop();
    }

    private static HomeTownMainActivity open(Intent intent) throws Exception {
        HomeTownMainActivity activity = Robolectric.buildActivity(HomeTownMainActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), HomeTownMainActivity.class)).setup().get();
        // setup() can return before the page load starts, so the helper polls for both a web view
        // and a last loaded URL instead of reading them too early.
        Waits.until(() -> activity.webView != null && shadowOf(activity.webView).getLastLoadedUrl() != null);
        return activity;
    }

    private static void current(String road, String jibun) {
        AddrInfo info = new AddrInfo();
        info.setRoadAddr(road);
        info.setJibunAddr(jibun);
        // Either part may be null; the region test saves jibun only, road only, and neither.
        MyApplication.instance.saveAddrInfo(RuntimeEnvironment.getApplication(), info);
    }

    @Test
    public void tabOpensTheEventsOfTheCurrentAddressRegion() throws Exception {
        TestSupport.signIn(server);
        current("경기 수원시 팔달구 효원로 241", "경기 수원시 팔달구 인계동 1111");
        OrderListMainActivity orders = Robolectric.buildActivity(OrderListMainActivity.class).setup().get();
        // The click only records the started intent; open then builds the events screen from it.
        orders.findViewById(R.id.iv_tab_menu_1).performClick();
        HomeTownMainActivity activity = open(shadowOf(orders).getNextStartedActivity());
        String main = EVENTS + ".nhn?siNm=%EA%B2%BD%EA%B8%B0%EB%8F%84&sggNm=%EC%88%98%EC%9B%90";   // 경기도, 수원
        assertEquals(main, shadowOf(activity.webView).getLastLoadedUrl());

        // the tabs show on the event list only, not on an event's own page
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, EVENTS + "/EV00002.nhn");
        assertEquals(View.GONE, activity.tabMenuLayout.getVisibility());
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, main);
        assertEquals(View.VISIBLE, activity.tabMenuLayout.getVisibility());

        // the page asks for a fresh access token
        String before = PrefUtil.getEncryptedString("pref_payco_access_token_no");
        Object bridge = shadowOf(activity.webView).getJavascriptInterface("WebViewBridge");
        // The object registered as WebViewBridge is reached by reflection; refreshAccessToken
        // works in the background, so the test polls until the stored encrypted token differs from
        // the one captured before the call.
        bridge.getClass().getMethod("refreshAccessToken").invoke(bridge);
        Waits.until(() -> !before.equals(PrefUtil.getEncryptedString("pref_payco_access_token_no")));
    }

    @Test
    public void anEventIdFromAnIntentOpensThatEventOnce() throws Exception {
        HomeTownMainActivity activity = open(new Intent().putExtra("eventId", "EV 00002"));
        // The space in the id comes back as %20 in the URL path, and the activity clears its
        // eventId field after use, so the event opens only once.
        assertEquals(EVENTS + "/EV%2000002.nhn", shadowOf(activity.webView).getLastLoadedUrl());
        assertNull(activity.eventId);
    }

    @Test
    public void regionRulesForSejongOneWordAndNoAddress() throws Exception {
        // Jibun only: the expected URL fills siNm and leaves sggNm empty.
        current(null, "세종특별자치시 한솔동 1");
        assertEquals(EVENTS + ".nhn?siNm=%EC%84%B8%EC%A2%85%ED%8A%B9%EB%B3%84%EC%9E%90%EC%B9%98%EC%8B%9C&sggNm=",
                shadowOf(open(new Intent()).webView).getLastLoadedUrl());
        // A one-word road address with no jibun also fills only siNm.
        current("서울특별시", null);
        assertEquals(EVENTS + ".nhn?siNm=%EC%84%9C%EC%9A%B8%ED%8A%B9%EB%B3%84%EC%8B%9C&sggNm=",
                shadowOf(open(new Intent()).webView).getLastLoadedUrl());
        // With no address at all, both parameters are sent empty and the screen still loads.
        current(null, null);
        assertEquals(EVENTS + ".nhn?siNm=&sggNm=", shadowOf(open(new Intent()).webView).getLastLoadedUrl());
    }
}
