/*
 * Tests the event page screen. It is opened with an event id, loads that event's membership page
 * in a WebView once the push-history answer has arrived, and adds an app marker to the user agent.
 * Data the page hands to the JavaScript bridge opens a shop in MainActivity or another event in
 * HomeTownMainActivity.
 */
package daldevex.com.kgcdelivery_android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventWebViewActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // Waits for pending requests to answer before stopping the server they are talking to.
        Waits.quiet();
        server.stop();
    }

    /** The page's script: WebViewBridge.setAppData(JSON.stringify(...)). */
    static void setAppData(Object bridge, String json) throws Exception {
        // Invokes setAppData through reflection with the JSON the page would pass.
        bridge.getClass().getMethod("setAppData", String.class).invoke(bridge, json);
    }

    @Test
    public void bannerEventOpensItsPageWhoseLinksOpenShopsAndEvents() throws Exception {
        TestSupport.signIn(server);
        // The "eventId" extra selects which event page is loaded.
        EventWebViewActivity activity = Robolectric.buildActivity(EventWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventWebViewActivity.class).putExtra("eventId", "EV00001")).setup().get();
        // the push-history answer comes first, then the page
        Waits.until(() -> activity.webView != null);
        // The loaded URL ends in the event id passed in.
        assertEquals("https://app-membership.payco.com/membership/C10019/events/EV00001.nhn",
                shadowOf(activity.webView).getLastLoadedUrl());
        // The WebView's user agent gets " KYG_APP" appended to its end.
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" KYG_APP"));

        Object bridge = shadowOf(activity.webView).getJavascriptInterface("WebViewBridge");
        // STORE_INFO opens MainActivity with the id as its shop.
        setAppData(bridge, "{\"dataType\":\"STORE_INFO\",\"id\":\"S0002\"}");
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0002", shop.getStringExtra("shopId"));
        // EVENT_LINK opens HomeTownMainActivity with the id as its event.
        setAppData(bridge, "{\"dataType\":\"EVENT_LINK\",\"id\":\"EV00002\"}");
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeTownMainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("EV00002", event.getStringExtra("eventId"));
    }
}
