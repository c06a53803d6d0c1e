/*
 * Tests the settings screen against a stub server that each test starts and signs in to before
 * opening the screen. A test clicks a switch image, waits until the requests it starts have
 * answered, and then checks two things: the member's push config or consent flags stored on the
 * server, and the drawable each switch shows. Consent popups are read from the most recently shown
 * dialog. The last test swaps server routes to send answers the screen cannot read.
 */
package daldevex.com.kgcdelivery_android.mypage;

import static daldevex.com.kgcdelivery_android.mypage.Screens.confirmDialog;
import static daldevex.com.kgcdelivery_android.mypage.Screens.dialogMessage;
import static daldevex.com.kgcdelivery_android.mypage.Screens.next;
import static daldevex.com.kgcdelivery_android.Waits.quiet;
import static daldevex.com.kgcdelivery_android.mypage.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * A new stub server per test, started in setUp and stopped in tearDown, so server-side changes
     * never carry over between tests.
     */
    private StubServer server;
    /**
     * Set only by open(); on() and the popup checks read it, so each test must call open() before
     * using them.
     */
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, which takes it as its argument.
        server = TestSupport.startServer();
        TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SettingActivity open() throws Exception {
        setting = Screens.open(SettingActivity.class, new Intent());
        return setting;
    }

    /**
     * Derives a switch's state from the resource its ImageView drawable was created from. The
     * assert makes any image other than the two switch images fail the test instead of reading as
     * off.
     */
    private boolean on(int id) {
        int res = shadowOf(((ImageView) setting.findViewById(id)).getDrawable()).getCreatedFromResId();
        assertTrue(res == R.drawable.switch_on_img || res == R.drawable.switch_off_img);
        return res == R.drawable.switch_on_img;
    }

    /** The consent popup shown last: its title and contents. */
    private String popup() {
        // Fails unless the latest dialog is a SettingPopDlg that is still showing. Title and
        // contents are joined with "|", so one contains() check covers both.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingPopDlg && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) dialog.findViewById(R.id.tv_contents)).getText();
    }

    @Test
    public void showsSwitchesAndVersionThenPushSwitchesChangeTheServerConfig() throws Exception {
        // Sets night receive to "Y" in the stored push config before the screen loads it, so all
        // three push switches start on.
        JSONObject config = server.membership.memberships.get("1000001").getJSONObject("pushConfig").put("nightReceiveYn", "Y");
        open();
        // With the stub member, push, promotion push, night push and SMS start on; email starts
        // off.
        assertTrue(on(R.id.iv_push) && on(R.id.iv_push_ads) && on(R.id.iv_push_night) && on(R.id.iv_sms));
        assertFalse(on(R.id.iv_email));
        assertEquals("v1.0.0", text(setting, R.id.tv_app_version));
        assertEquals(setting.getString(R.string.setting_subtitle_2_2), text(setting, R.id.tv_update_info));

        // promotion push off takes night push off with it, and tells the member in a popup
        setting.findViewById(R.id.iv_push_ads).performClick();
        quiet();
        config = server.membership.memberships.get("1000001").getJSONObject("pushConfig");
        // Push stays "Y" while promotion and night both become "N", e.g. "Y|N|N", from a single
        // click on the promotion switch.
        assertEquals("Y|N|N", config.get("pushReceiveYn") + "|" + config.get("adReceiveYn") + "|" + config.get("nightReceiveYn"));
        assertFalse(on(R.id.iv_push_ads) || on(R.id.iv_push_night));
        String popup = popup();
        assertTrue(popup, popup.contains(setting.getString(R.string.setting_auth_type_push))
                && popup.contains(setting.getString(R.string.setting_pop_completed_deny)));
        // Closes the popup so the "no popup" check below reads a dismissed dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_confirm).performClick();

        // push or night alone: no popup
        setting.findViewById(R.id.iv_push).performClick();
        quiet();
        setting.findViewById(R.id.iv_push_night).performClick();
        quiet();
        config = server.membership.memberships.get("1000001").getJSONObject("pushConfig");
        // Turning push off leaves promotion at "N", and night alone goes back to "Y": "N|N|Y".
        assertEquals("N|N|Y", config.get("pushReceiveYn") + "|" + config.get("adReceiveYn") + "|" + config.get("nightReceiveYn"));
        assertFalse(on(R.id.iv_push));
        assertTrue(on(R.id.iv_push_night));
        // The latest dialog is still the consent popup closed above, so a dialog that is not
        // showing means no new popup appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void smsAndEmailConsentChangeTheMemberWithTheirPopup() throws Exception {
        open();
        JSONObject member = server.members.members.get("1000001");
        setting.findViewById(R.id.iv_sms).performClick();
        quiet();
        assertFalse(member.getBoolean("isAllowedSmsPromotion"));
        // The consent change also stores a timestamp field on the member.
        assertTrue(member.has("smsPromotionAllowanceYmdt"));
        assertFalse(on(R.id.iv_sms));
        assertTrue(popup().startsWith(setting.getString(R.string.setting_auth_type_sms)));

        setting.findViewById(R.id.iv_email).performClick();
        quiet();
        assertTrue(member.getBoolean("isAllowedEmailPromotion"));
        assertTrue(on(R.id.iv_email));
        String popup = popup();
        assertTrue(popup, popup.contains(setting.getString(R.string.setting_auth_type_email))
                && popup.contains(setting.getString(R.string.setting_pop_completed_agree)));
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
        // The server reports app version "2", and the screen then expects update text 2_1 instead
        // of the 2_2 seen with the stub's default version.
        server.relay.appVersions.get("ANDROID").put("appVer", "2");
        open();
        assertEquals(setting.getString(R.string.setting_subtitle_2_1), text(setting, R.id.tv_update_info));
        setting.findViewById(R.id.iv_app_update).performClick();
        // The update button starts a market details intent for this app's own package.
        assertEquals("market://details?id=" + setting.getPackageName(), next(setting).getDataString());
    }

    @Test
    public void refusedConsentChangeShowsTheServerMessageAndKeepsTheSwitch() throws Exception {
        open();
        // Clearing the server's tokens makes the signed-in token fail, and the dialog shows the
        // server's message "access_token_err" as is.
        server.members.accessTokens.clear();
        setting.findViewById(R.id.iv_sms).performClick();
        quiet();
        assertEquals("access_token_err", dialogMessage());
        // Both the switch and the server value stay on after the refused change.
        assertTrue(on(R.id.iv_sms));
        assertTrue(server.members.members.get("1000001").getBoolean("isAllowedSmsPromotion"));

        // signed in again, the email switch changes the email consent only
        confirmDialog();
        // Signing in again gives the screen a token the server accepts again.
        TestSupport.signIn(server);
        setting.findViewById(R.id.iv_email).performClick();
        quiet();
        assertTrue(server.members.members.get("1000001").getBoolean("isAllowedEmailPromotion"));
        // SMS consent is still true, so the email click changed only the email flag.
        assertTrue(server.members.members.get("1000001").getBoolean("isAllowedSmsPromotion"));
        assertTrue(on(R.id.iv_email) && on(R.id.iv_sms));
    }

    /** Push config answers that can't be read: the screen opens with the push switches off; a change stays unsaved. */
    @Test
    public void unreadablePushConfigAnswersLeaveTheSwitchesAsTheServerHasThem() throws Exception {
        // Routes are keyed as "METHOD path".
        String get = "POST /payco/secRequest2Payco/push/getMemberPushConfig";
        // The answer holds only a code and no push config, so the screen opens with all three push
        // switches off.
        server.routes.put(get, call -> "{\"code\":0}");
        open();
        assertFalse(on(R.id.iv_push) || on(R.id.iv_push_ads) || on(R.id.iv_push_night));

        // "busy" is not JSON, so the save cannot be read and a generic system error is shown.
        server.routes.put("POST /payco/secRequest2Payco/push/setMemberPushConfig", call -> "busy");
        setting.findViewById(R.id.iv_push).performClick();
        quiet();
        assertEquals(setting.getString(R.string.info_system_error), dialogMessage());
        // The switch keeps its old state when the save fails.
        assertFalse(on(R.id.iv_push));
    }
}
