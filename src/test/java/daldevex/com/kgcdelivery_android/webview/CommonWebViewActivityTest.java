/*
 * Tests the screen that shows web pages by page type. open() builds the intent from a type and an
 * optional query string. The tests check the URL loaded, the title, and the back behaviour for
 * each type. For the postcode page they also call the page's JavaScript bridge directly: a
 * complete ADDR pick opens the detail address screen with the picked fields and finishes the
 * screen, while other data opens nothing.
 */
package daldevex.com.kgcdelivery_android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.deliveryaddr.DetailAddrActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    /**
     * The query extra is added only when non-null, so open(type, null) tests a page without a
     * query.
     */
    private static CommonWebViewActivity open(int type, String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("intentKeyPageType", type);
        if (query != null) {
            intent.putExtra("intentKeyQueryValue", query);
        }
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private static String loaded(CommonWebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static String title(CommonWebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString();
    }

    /** The postcode page's script: WebViewBridge.setAppData(JSON.stringify(...)). */
    private static void pick(CommonWebViewActivity activity, String json) throws Exception {
        // Calls setAppData through reflection on the registered "WebViewBridge" object, as the
        // page's script would.
        Object bridge = shadowOf(activity.webView).getJavascriptInterface("WebViewBridge");
        bridge.getClass().getMethod("setAppData", String.class).invoke(bridge, json);
    }

    @Test
    public void postcodeSearchLoadsTheQueryAndHandsThePickedAddressOn() throws Exception {
        // Type 1 is the postcode search; the query is appended after "?".
        CommonWebViewActivity activity = open(1, "q=%ED%9A%A8%EC%9B%90%EB%A1%9C");
        assertEquals("https://app.shop-service.example/zip_m.do?q=%ED%9A%A8%EC%9B%90%EB%A1%9C", loaded(activity));
        assertEquals(activity.getString(R.string.title_addr_set), title(activity));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

        pick(activity, "{\"dataType\":\"ADDR\",\"address\":\"경기 수원시 팔달구 효원로 241\",\"zonecode\":\"16490\","
                + "\"userSelectedType\":\"R\",\"roadAddress\":\"경기 수원시 팔달구 효원로 241\","
                + "\"jibunAddress\":\"경기 수원시 팔달구 인계동 1111\",\"buildingName\":\"수원시청\"}");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailAddrActivity.class.getName(), detail.getComponent().getClassName());
        // The picked address arrives as a serialized AddrInfo under "addrInfo" inside the
        // "keyBundle" bundle.
        AddrInfo info = (AddrInfo) detail.getBundleExtra("keyBundle").getSerializable("addrInfo");
        assertEquals("16490", info.getZipCd());
        assertEquals("R", info.getAddrSelType());
        assertEquals("경기 수원시 팔달구 효원로 241", info.getRoadAddr());
        assertEquals("경기 수원시 팔달구 인계동 1111", info.getJibunAddr());
        assertEquals("수원시청", info.getBuildingNm());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIncompletePickOrOtherDataOpensNothingAndBackTellsTheAddressList() throws Exception {
        CommonWebViewActivity activity = open(1, null);
        assertEquals("https://app.shop-service.example/zip_m.do", loaded(activity));
        // An ADDR pick missing the road and lot addresses, data of another type, and an empty
        // string are each passed over without error.
        pick(activity, "{\"dataType\":\"ADDR\",\"address\":\"x\",\"zonecode\":\"16490\"}");
        pick(activity, "{\"dataType\":\"OTHER\",\"address\":\"x\"}");
        pick(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Back on the postcode page sends an "intentKeyReload" broadcast before finishing.
        activity.findViewById(R.id.iv_nav_left).performClick();
        assertEquals("intentKeyReload", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsPagesAndAMissingType() {
        // Type 2 loads the terms page with its query appended.
        CommonWebViewActivity terms = open(2, "a=1");
        assertEquals("https://app.shop-service.example/customer/agree.do?a=1", loaded(terms));
        assertEquals(terms.getString(R.string.title_use_agreement), title(terms));

        CommonWebViewActivity location = open(3, null);
        assertEquals("https://app.shop-service.example/customer/locationBasedService.do", loaded(location));
        assertEquals(location.getString(R.string.title_location_service_agreement), title(location));
        // Back on the type 3 page sends no broadcast.
        location.onBackPressed();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        // An unknown type 0 finishes the screen immediately.
        assertTrue(open(0, null).isFinishing());
    }
}
