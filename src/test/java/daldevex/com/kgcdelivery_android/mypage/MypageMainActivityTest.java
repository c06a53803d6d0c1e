/*
 * Robolectric tests of the my-page screen against a fresh StubServer. Signed out, the page shows
 * the login prompt; signed in, it shows the member's name, coupons, grade, event banner, eco
 * stamps and favourite stores, and its links. Tests check each click through next(), which returns
 * the intent the page started last. After quiet() they read the server's membership and member
 * maps to see what the page's requests changed. signedIn() must run before the page opens, because
 * the logged-out test shows that opening without it yields the login prompt.
 */
package daldevex.com.kgcdelivery_android.mypage;

import static daldevex.com.kgcdelivery_android.mypage.Screens.confirmDialog;
import static daldevex.com.kgcdelivery_android.mypage.Screens.dialogMessage;
import static daldevex.com.kgcdelivery_android.mypage.Screens.next;
import static daldevex.com.kgcdelivery_android.mypage.Screens.open;
import static daldevex.com.kgcdelivery_android.Waits.quiet;
import static daldevex.com.kgcdelivery_android.mypage.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager2.widget.ViewPager2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponseHold;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import daldevex.com.kgcdelivery_android.webview.CommonWebViewActivity;
import daldevex.com.kgcdelivery_android.webview.EventWebViewActivity;
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MypageMainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MypageMainActivity signedIn() throws Exception {
        TestSupport.signIn(server);
        return open(MypageMainActivity.class, new Intent());
    }

    @Test
    public void loggedOutShowsLoginPromptWhoseButtonsOpenLoginOrRegister() throws Exception {
        MypageMainActivity page = open(MypageMainActivity.class, new Intent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.sv_login_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sv_container).getVisibility());

        page.findViewById(R.id.tv_btn_regist).performClick();
        Intent register = next(page);
        assertEquals(LoginActivity.class.getName(), register.getComponent().getClassName());
        // The register button marks the login screen with moveType 1; the plain login button adds
        // no moveType.
        assertEquals(1, register.getIntExtra("moveType", 0));
        page.findViewById(R.id.tv_btn_login).performClick();
        Intent login = next(page);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.hasExtra("moveType"));
    }

    @Test
    public void loggedInShowsMemberBannerStampsAndTheirLinks() throws Exception {
        TestSupport.signIn(server);
        // Built through a controller rather than open() so the test can later pause and resume it;
        // quiet() is therefore called by hand.
        ActivityController<MypageMainActivity> controller = Robolectric.buildActivity(MypageMainActivity.class).setup();
        quiet();
        MypageMainActivity page = controller.get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.sv_container).getVisibility());
        assertEquals("김정관", text(page, R.id.tv_nm));
        assertEquals("2", text(page, R.id.tv_coupon_cnt));
        // The grade icon and the level code stored in encrypted preferences both come from the
        // member's membership data.
        assertEquals(R.drawable.lv_02, shadowOf(((ImageView) page.findViewById(R.id.iv_grade)).getDrawable()).getCreatedFromResId());
        assertEquals("VIP", PrefUtil.getEncryptedString("pref_payco_level_cd"));

        // banner: the events shown on my page everywhere (no saved address), a tap opens the event
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_banner).getVisibility());
        ViewPager2 banner = page.findViewById(R.id.vp_banner);
        // Only one banner item is expected, and tapping it starts the event screen with that
        // event's id.
        assertEquals(1, banner.getAdapter().getItemCount());
        banner.findViewById(R.id.imageView).performClick();
        Intent event = next(page);
        assertEquals(EventWebViewActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("EV00001", event.getStringExtra("eventId"));

        // eco stamps: the first card, all after "more", a card's history, the event page
        LinearLayout cards = page.findViewById(R.id.layout_eco_stamp_list);
        // One stamp card shows at first; "more" adds the second and then hides itself.
        assertEquals(1, cards.getChildCount());
        assertEquals("에코 스탬프", text(page, R.id.tv_stamp_name));
        assertEquals("아메리카노 쿠폰까지 7개 남았습니다.", text(page, R.id.tv_condition_text));
        page.findViewById(R.id.layout_eco_stamp_more).performClick();
        assertEquals(2, cards.getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.layout_eco_stamp_more).getVisibility());
        // The detail tap on the second card (index 1) hands its stamp, ST0002, to the history
        // screen as a serialized ResponseHold.
        cards.getChildAt(1).findViewById(R.id.layout_stamp_detail).performClick();
        Intent history = next(page);
        assertEquals(TradeListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("ST0002", ((ResponseHold) history.getSerializableExtra("responseHold")).getStampId());
        page.findViewById(R.id.layout_eco_stamp_title).performClick();
        assertEquals("EV00004665", next(page).getStringExtra("eventId"));

        page.findViewById(R.id.layout_frequency).performClick();
        assertEquals(FrequencyActivity.class.getName(), next(page).getComponent().getClassName());
        page.findViewById(R.id.layout_coupon).performClick();
        Intent coupon = next(page);
        assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
        // The coupon screen is started with type 1.
        assertEquals(1, coupon.getIntExtra("type", 0));

        // back on the page, the member is read again
        server.membership.memberships.get("1000001").getJSONArray("coupons").put(new JSONObject().put("couponId", "CP0001"));
        controller.pause().resume();
        quiet();
        assertEquals("3", text(page, R.id.tv_coupon_cnt));
    }

    /** A stamp sent with null coupon conditions: its card shows, without the coupon line. */
    @Test
    public void stampWithoutCouponConditionsStillShows() throws Exception {
        // Only the first seeded stamp loses its conditions, and its card still gets a name while
        // the condition line is hidden.
        server.membership.stamps.get(0).put("couponConditions", JSONObject.NULL);
        MypageMainActivity page = signedIn();
        assertEquals("에코 스탬프", text(page, R.id.tv_stamp_name));
        assertEquals(View.GONE, page.findViewById(R.id.tv_condition_text).getVisibility());
    }

    @Test
    public void favouriteStoresAreFilteredPagedOpenedAndUnliked() throws Exception {
        MypageMainActivity page = signedIn();
        // 17 favourites, one the ordering service does not know: 16, shown 15 at a time
        assertEquals("16", text(page, R.id.tv_store_count));
        ListView list = page.findViewById(R.id.layout_store_list);
        // Of 16 stores the first page holds 15; one tap on "more" shows the 16th and hides the
        // button.
        assertEquals(15, list.getAdapter().getCount());
        page.findViewById(R.id.iv_store_list_more).performClick();
        assertEquals(16, list.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.iv_store_list_more).getVisibility());

        // an open store opens its shop, a closed one (S0004) does nothing
        list.getAdapter().getView(3, null, list).findViewById(R.id.iv_row_order).performClick();
        assertNull(next(page));
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_row_order).performClick();
        Intent shop = next(page);
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0001", shop.getStringExtra("shopId"));
        // The shop opens in MainActivity with the store id and the page key "m".
        assertEquals("m", shop.getStringExtra("fromPageKey"));

        // the heart removes the store, a second tap adds it again, each with its own message
        View heart = list.getAdapter().getView(1, null, list).findViewById(R.id.cb_like);
        heart.performClick();
        // Waiting lets the like request reach the server before its merchant list and the toast
        // are read.
        quiet();
        assertFalse(favourites().contains("S0002"));
        assertEquals("찜매장에서 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
        heart.performClick();
        quiet();
        assertTrue(favourites().contains("S0002"));
        assertEquals("찜매장에 추가되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the merchant array as JSON text, so contains() matches a store id anywhere in it.
     */
    private String favourites() {
        JSONArray merchants = server.membership.memberships.get("1000001").optJSONArray("merchants");
        return merchants.toString();
    }

    @Test
    public void menuLinksOpenTheirPagesAndPasswordConfirmLeadsToMemberInfoOrWithdraw() throws Exception {
        MypageMainActivity page = signedIn();
        // Rows give the clicked view, the expected screen and its expected page type; 0 matches
        // screens without one, since getIntExtra defaults to 0.
        Object[][] links = {{R.id.tv_member_info, PaycoWebViewActivity.class, 8}, {R.id.tv_withdraw, PaycoWebViewActivity.class, 13},
                {R.id.tv_notice, PaycoWebViewActivity.class, 11}, {R.id.tv_faq2, PaycoWebViewActivity.class, 12},
                {R.id.tv_use_agreement, CommonWebViewActivity.class, 2}, {R.id.tv_setting2, SettingActivity.class, 0},
                {R.id.iv_grade_info, GradeInfoActivity.class, 0}};
        for (Object[] link : links) {
            page.findViewById((Integer) link[0]).performClick();
            Intent intent = next(page);
            assertEquals(((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            // CommonWebViewActivity reads its page type under intentKeyPageType, while the other
            // screens use "type".
            assertEquals(link[2], intent.getIntExtra(link[1] == CommonWebViewActivity.class ? "intentKeyPageType" : "type", 0));
        }

        // the password page gets a ticket; its return to the relay opens the screen with the password confirmed
        Object[][] confirms = {{8, MemberInfoActivity.class}, {13, WithdrawActivity.class}};
        for (Object[] confirm : confirms) {
            PaycoWebViewActivity web = open(PaycoWebViewActivity.class,
                    new Intent().putExtra("type", (Integer) confirm[0]));
            android.webkit.WebView view = web.findViewById(R.id.wv_webview);
            String url = shadowOf(view).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://id.account-portal.example/confirm-password?ticket="));
            String ticket = android.net.Uri.parse(url).getQueryParameter("ticket");
            // The ticket must be one the server issued for confirm-password.
            assertEquals("confirm-password", server.members.tickets.get(ticket).kind);
            // Calling the client's onPageFinished with the relay's complete address makes the web
            // screen start the target, with pwd_confirmed true.
            shadowOf(view).getWebViewClient().onPageFinished(view, "https://app.order-hub.example/relay/complete");
            Intent confirmed = next(web);
            assertEquals(((Class<?>) confirm[1]).getName(), confirmed.getComponent().getClassName());
            assertTrue(confirmed.getBooleanExtra("pwd_confirmed", false));
        }
    }

    @Test
    public void logoutDeletesPushTokensClearsLoginAndRestartsMain() throws Exception {
        MypageMainActivity page = signedIn();
        JSONObject membership = server.membership.memberships.get("1000001");
        // One device with a push token is seeded so the logout can be seen removing it.
        membership.put("devices", new JSONArray().put(new JSONObject().put("token", "fcm-1").put("deviceUid", "d1")));

        page.findViewById(R.id.tv_logout).performClick();
        quiet();
        // Logout empties the device list, clears the login flag and the stored access token, then
        // shows a completion dialog.
        assertEquals(0, membership.getJSONArray("devices").length());
        assertFalse(PrefUtil.getBoolean("pref_login_status"));
        assertEquals("", PrefUtil.getEncryptedString("pref_payco_access_token_no"));
        assertEquals(page.getString(R.string.info_completed_logout), dialogMessage());
        confirmDialog();
        // Only after the dialog is confirmed does MainActivity start.
        Intent main = next(page);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are masked so that only the new-task and clear-task bits are compared and any
        // other flags are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(page.isFinishing());
    }
}
