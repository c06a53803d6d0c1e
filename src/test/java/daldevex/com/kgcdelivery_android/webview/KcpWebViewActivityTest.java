/*
 * Drives KcpWebViewActivity under Robolectric against a local StubServer. Each test builds the
 * activity from an intent whose "type" extra picks the page, then waits for the WebView's first
 * load. It then checks the loaded address, the extra HTTP headers and what back does. A member is
 * signed in before every test, so order pages can carry the member's details. Type 4 builds its
 * address from loadPath and loadParams and asks the server for no order token.
 */
package daldevex.com.kgcdelivery_android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KcpWebViewActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server);
    }

    @After
    public void stopServer() throws Exception {
        Waits.quiet();
        server.stop();
    }

    /**
     * Order pages all share shop S0002 and fromPageKey "o". The "o" shows up as t=o in every
     * expected address, and pageKey becomes orderNo.
     */
    private static Intent page(int type, String orderNo) {
        return new Intent(RuntimeEnvironment.getApplication(), KcpWebViewActivity.class).putExtra("type", type)
                .putExtra("pageKey", orderNo).putExtra("shopId", "S0002").putExtra("fromPageKey", "o");
    }

    /** Opens the page and waits until it loaded what the order token lets it load. */
    private static KcpWebViewActivity open(Intent intent) throws Exception {
        // setup() returns before anything is loaded, so the wait below polls until the shadow
        // WebView reports a URL.
        KcpWebViewActivity activity = Robolectric.buildActivity(KcpWebViewActivity.class, intent).setup().get();
        Waits.until(() -> activity.webView != null && shadowOf(activity.webView).getLastLoadedUrl() != null);
        return activity;
    }

    @Test
    public void orderResultLoadsWithTheIssuedOrderTokenAndBackCloses() throws Exception {
        KcpWebViewActivity activity = open(page(1, "ORD1002"));
        assertEquals("https://menu.payco.kr/ord/orderResult?orderNo=ORD1002&t=o", shadowOf(activity.webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(activity.webView).getLastAdditionalHttpHeaders();
        // The server's orderTokens maps each issued token to its order number. Looking up the sent
        // "order-token" header therefore proves the token was issued for ORD1002.
        assertEquals("ORD1002", server.orders.orderTokens.get(headers.get("order-token")));
        assertEquals("C10019", headers.get("companyCd"));
        // The accessToken header must equal the encrypted preference that TestSupport.signIn left
        // behind.
        assertEquals(PrefUtil.getEncryptedString("pref_payco_access_token_no"), headers.get("accessToken"));

        // On the order result page back closes the screen rather than passing back to the page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewPagesCarryShopAndMemberAndBackGoesToThePage() throws Exception {
        KcpWebViewActivity write = open(page(2, "ORD1002"));
        assertEquals("https://menu.payco.kr/view/kyg/review/add?orderNo=ORD1002&shopId=S0002&t=o&userId=1000001",
                shadowOf(write.webView).getLastLoadedUrl());
        write.onBackPressed();
        // The call into the page's script is only made once the main looper runs, so the looper is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("receivedDataFromApp('BACK')", shadowOf(write.webView).getLastEvaluatedJavascript());
        // On review pages back is handed to the page as 'BACK', and the screen stays open.
        assertFalse(write.isFinishing());

        KcpWebViewActivity mine = open(page(3, "ORD1003"));
        assertEquals("https://menu.payco.kr/view/kyg/review/my?orderNo=ORD1003&shopId=S0002&t=o&userId=1000001",
                shadowOf(mine.webView).getLastLoadedUrl());
    }

    @Test
    public void brandPageNeedsNoToken() throws Exception {
        KcpWebViewActivity brand = open(new Intent(RuntimeEnvironment.getApplication(), KcpWebViewActivity.class)
                .putExtra("type", 4).putExtra("loadPath", "/view/kyg/brandList").putExtra("loadParams", "brandId=B0000059"));
        assertEquals("https://menu.payco.kr/view/kyg/brandList?brandId=B0000059", shadowOf(brand.webView).getLastLoadedUrl());
        assertTrue(server.orders.orderTokens.isEmpty());
        brand.onBackPressed();
        assertTrue(brand.isFinishing());
    }

    @Test
    public void anOrderThatIsNotTheMembersShowsTheServersMessage() throws Exception {
        // ORD9999 is not the signed-in member's order, so no token is issued and the server's
        // message is shown in a dialog instead.
        KcpWebViewActivity activity = Robolectric.buildActivity(KcpWebViewActivity.class, page(2, "ORD9999")).setup().get();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("주문 내역을 찾을 수 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing is loaded into the WebView, and the screen stays open behind the dialog.
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
