/*
 * Exercises the invite-friends screen for a signed-in member: the promotion's notes and reward
 * rows, creating an invite code on the server, copying the code and the invite link with a toast
 * for each, and sharing through Kakao, either by its web sharer in a browser or through the
 * KakaoTalk app. The other tests cover a coupon reward sent without its coupon, a member who
 * already has a code, no running promotion, and a code request the server refuses. Each test edits
 * the server's promotion or membership data, before the screen opens or before the request it
 * should change.
 */
package daldevex.com.kgcdelivery_android.mypage;

import static daldevex.com.kgcdelivery_android.mypage.Screens.dialogMessage;
import static daldevex.com.kgcdelivery_android.mypage.Screens.next;
import static daldevex.com.kgcdelivery_android.mypage.Screens.open;
import static daldevex.com.kgcdelivery_android.Waits.quiet;
import static daldevex.com.kgcdelivery_android.mypage.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the first item of the clipboard's primary clip as text; it throws when nothing has
     * been copied.
     */
    private String clip(InviteFriendsActivity invite) {
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsPromotionCreatesCodeCopiesAndSharesIt() throws Exception {
        InviteFriendsActivity invite = open(InviteFriendsActivity.class, new Intent());
        assertEquals(2, ((LinearLayout) invite.findViewById(R.id.ll_notice)).getChildCount());
        ListView rewards = invite.findViewById(R.id.layout_store_list);
        assertEquals(2, rewards.getAdapter().getCount());
        View friend = rewards.getAdapter().getView(1, null, rewards);
        assertEquals(invite.getString(R.string.invite_info_friend_benefit), text(friend, R.id.tv_row_benefit_title));
        assertEquals("3,000원 쿠폰", text(friend, R.id.tv_row_benefit));
        // The member has no code yet, so the panel for creating one is shown.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_create_invite_code).getVisibility());

        invite.findViewById(R.id.tv_create_invite_code).performClick();
        quiet();
        // The code is read back from the server's membership record, so the screen must show
        // exactly what the server stored; it is 8 characters long.
        String code = server.membership.memberships.get("1000001").getString("inviteCode");
        assertEquals(8, code.length());
        assertEquals(code, text(invite, R.id.tv_invite_code));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_has_invite_code).getVisibility());

        // Tapping the code copies the code itself; tapping the copy-link row copies the invite
        // link with the code as its idx parameter.
        invite.findViewById(R.id.tv_invite_code).performClick();
        assertEquals(code, clip(invite));
        assertEquals(invite.getString(R.string.invite_info_copied_invite_code), ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.ll_copy_url).performClick();
        assertEquals("https://app.giftmall.example/customer/inviteCode?idx=" + code, clip(invite));
        assertEquals(invite.getString(R.string.invite_info_copied_url), ShadowToast.getTextOfLatestToast());

        // without KakaoTalk: Kakao's web sharer in the browser; with it: KakaoTalk's share
        PackageManager packages = invite.getPackageManager();
        // Registers an activity that handles https VIEW intents in the BROWSABLE and DEFAULT
        // categories, so a browser exists to open the web sharer while KakaoTalk is not installed.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(packages).addActivityIfNotPresent(browser);
        shadowOf(packages).addIntentFilterForActivity(browser, web);
        invite.findViewById(R.id.ll_share_kakao).performClick();
        // The started intent's data is the sharer URL; its host shows the web path was taken.
        Uri sharer = next(invite).getData();
        assertEquals("sharer.kakao.com", sharer.getHost());
        assertShared(sharer, code);

        PackageInfo kakaoTalk = new PackageInfo();
        kakaoTalk.packageName = "com.kakao.talk";
        // Installing a package named com.kakao.talk is what makes the second tap take the
        // KakaoTalk path.
        shadowOf(packages).installPackage(kakaoTalk);
        invite.findViewById(R.id.ll_share_kakao).performClick();
        // Lets any request the share started finish before the started intent is read.
        quiet();
        Intent talk = next(invite);
        assertEquals("com.kakao.talk", talk.getPackage());
        assertEquals("kakaolink", talk.getData().getScheme());
        assertShared(talk.getData(), code);
    }

    /**
     * Both share paths carry a template_json query parameter: its text starts with the code line,
     * and its link hands inviteCode=code back to the app when it opens.
     */
    private static void assertShared(Uri uri, String code) throws Exception {
        JSONObject template = new JSONObject(uri.getQueryParameter("template_json"));
        assertTrue(template.getString("text").startsWith("초대코드: " + code));
        assertEquals("inviteCode=" + code, template.getJSONObject("link").getString("android_execution_params"));
    }

    /** A coupon reward sent without its coupon: its row shows 0 with no unit. */
    @Test
    public void couponRewardWithoutItsCouponShowsZero() throws Exception {
        // Drops the coupon from the second reward (index 1), the row checked below.
        server.membership.invitationPromotion.getJSONArray("rewardList").getJSONObject(1).remove("rewardCoupon");
        InviteFriendsActivity invite = open(InviteFriendsActivity.class, new Intent());
        ListView rewards = invite.findViewById(R.id.layout_store_list);
        assertEquals("0 쿠폰", text(rewards.getAdapter().getView(1, null, rewards), R.id.tv_row_benefit));
    }

    @Test
    public void memberWithCodeSeesItAndNoPromotionShowsNoEvent() throws Exception {
        // A code stored before the screen opens is shown at once, and the create panel is hidden.
        server.membership.memberships.get("1000001").put("inviteCode", "KGC12345");
        InviteFriendsActivity invite = open(InviteFriendsActivity.class, new Intent());
        assertEquals("KGC12345", text(invite, R.id.tv_invite_code));
        assertEquals(View.GONE, invite.findViewById(R.id.ll_create_invite_code).getVisibility());

        // With no promotion the screen shows its no-data panel with the no-event message and hides
        // the content.
        server.membership.invitationPromotion = null;
        invite = open(InviteFriendsActivity.class, new Intent());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.layout_store_no_data).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.sv_container).getVisibility());
        assertEquals(invite.getString(R.string.invite_info_no_event_now), text(invite, R.id.tv_inc_no_data));
    }

    @Test
    public void refusedCodeShowsTheServerMessage() throws Exception {
        InviteFriendsActivity invite = open(InviteFriendsActivity.class, new Intent());
        // The end date is moved into the past only after the screen has opened, so the create
        // panel is still shown but the server refuses the request; its message appears in a dialog
        // and the create panel stays.
        server.membership.invitationPromotion.put("endYmdt", "2000-01-01 00:00:00");
        invite.findViewById(R.id.tv_create_invite_code).performClick();
        quiet();
        assertEquals("진행 중인 친구 초대 이벤트가 없습니다.", dialogMessage());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_create_invite_code).getVisibility());
    }
}
