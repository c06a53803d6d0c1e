/*
 * Tests the account withdrawal screen. setUp signs in and opens the screen with the password
 * already confirmed. The tests check the member details and the coupon link the screen shows, and
 * the refusals that come before any deletion: no agreement, an order still open, or a failed
 * request. A successful withdrawal removes the member on the server and, once the completion
 * dialog is confirmed, clears the preferences and saved addresses and restarts MainActivity.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private StubServer server;
    /**
     * Opened in setUp with "pwd_confirmed" true, so every test starts on the loaded withdrawal
     * screen.
     */
    private WithdrawActivity withdraw;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server);
        withdraw = open(WithdrawActivity.class, new Intent().putExtra("pwd_confirmed", true));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Changes only order ORD1001: "ACCEPTED" when open is true, "COMPLETED" otherwise. The refusal
     * test relies on the stub leaving it open until this is called with false.
     */
    private void openOrder(boolean open) throws Exception {
        for (JSONObject order : server.orders.orders) {
            if (order.getString("no").equals("ORD1001")) {
                order.put("status", open ? "ACCEPTED" : "COMPLETED");
            }
        }
    }

    /**
     * Taps the withdraw button and waits until its requests have answered.
     */
    private void request() throws InterruptedException {
        withdraw.findViewById(R.id.tv_btn_request_withdraw).performClick();
        quiet();
    }

    /**
     * Counts the rows in the addrInfo table through the app's own database. The cursor is closed
     * before the count is returned.
     */
    private static int savedAddresses() {
        Cursor cursor = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).database
                .rawQuery("select count(*) from addrInfo", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void withdrawsWhenNoOrderIsOpenThenWipesPrefsAndAddresses() throws Exception {
        assertEquals("김정관", text(withdraw, R.id.tv_nm));
        assertEquals("010-1234-5678", text(withdraw, R.id.tv_cellphone));
        assertEquals("2", text(withdraw, R.id.tv_coupon_cnt));
        assertEquals(3, ((LinearLayout) withdraw.findViewById(R.id.ll_notice)).getChildCount());
        withdraw.findViewById(R.id.ll_bonas_info).performClick();
        Intent coupons = next(withdraw);
        assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon screen is opened with type 1.
        assertEquals(1, coupons.getIntExtra("type", 0));

        // Saves one HOME address, so the wipe can be seen as 1 row before the dialog is confirmed
        // and 0 after.
        AddrInfo home = new AddrInfo();
        home.setRoadAddr("경기 수원시 팔달구 효원로 241");
        home.setJibunAddr("경기 수원시 팔달구 인계동 1111");
        home.setAddr2("101호");
        home.setLegalCd("4111514100");
        home.setAdministrativeCd("4111565000");
        home.setAddressType("HOME");
        DatabaseManager.getInstance(withdraw).saveAddress(home);
        assertEquals("101호", MyApplication.instance.loadAddrInfo().getAddr2());   // the current address, cached
        openOrder(false);

        withdraw.findViewById(R.id.tv_agree).performClick();
        // Agreeing changes the label's left compound drawable to the checked box.
        assertEquals(R.drawable.box_check,
                shadowOf(((TextView) withdraw.findViewById(R.id.tv_agree)).getCompoundDrawables()[0]).getCreatedFromResId());
        request();
        assertFalse(server.members.members.containsKey("1000001"));
        assertEquals(withdraw.getString(R.string.withdraw_completed), dialogMessage());
        // The address is still saved while the completion dialog is up; local data is cleared only
        // once it is confirmed.
        assertEquals(1, savedAddresses());
        confirmDialog();
        assertTrue(PrefUtil.getPrefs().getAll().isEmpty());
        assertEquals(0, savedAddresses());
        // The cached current address is reset as well, so its detail part reads empty.
        assertEquals("", MyApplication.instance.loadAddrInfo().getAddr2());
        Intent main = next(withdraw);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is started with CLEAR_TASK, dropping the screens beneath it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void refusesWithoutAgreementWhileAnOrderIsOpenAndOnAnErrorReply() throws Exception {
        // Without agreement the screen refuses before checking orders.
        request();
        assertEquals(withdraw.getString(R.string.withdraw_have_to_agree_info), dialogMessage());
        confirmDialog();

        withdraw.findViewById(R.id.tv_agree).performClick();
        // ORD1001 is still open in the stub data, so the request is refused.
        request();
        assertEquals(withdraw.getString(R.string.withdraw_has_order_no_finished), dialogMessage());
        confirmDialog();

        openOrder(false);
        // With no valid token the withdrawal request fails: a system error is shown, the member
        // stays on the server, and the login preference stays set.
        server.members.accessTokens.clear();
        request();
        assertEquals(withdraw.getString(R.string.info_system_error), dialogMessage());
        assertTrue(server.members.members.containsKey("1000001"));
        assertTrue(PrefUtil.getBoolean("pref_login_status"));
    }
}
