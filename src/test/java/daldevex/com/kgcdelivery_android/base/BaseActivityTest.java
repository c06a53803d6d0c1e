/*
 * Exercises behaviour shared by the app's screens through HomeTownMainActivity, MainActivity,
 * OrderListMainActivity and IntroActivity: the tab bar, the bell and back navigation, the push
 * badge, token renewal, and where a server error or a rejected refresh token leads. Before each
 * test, setUp starts StubServer, signs member 1000001 in through TestSupport and saves a home
 * address, so screens that need a login and an address open normally; tearDown stops the server.
 * Tests steer the screens by changing the server's routes, push list or refresh tokens, then read
 * the next started intent, drawable resource ids and prefs.
 */
package daldevex.com.kgcdelivery_android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Date;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.StartApp;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.intro.IntroActivity;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.intro.SystemErrorActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.main.PushListActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.mypage.MypageMainActivity;
import daldevex.com.kgcdelivery_android.orderlist.OrderListMainActivity;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Route key in the "METHOD path" form that StubServer.routes is keyed by; replacing its
     * handler makes only this one request fail.
     */
    private static final String PUSH_HISTORY = "POST /payco/secRequest2Payco/server/push/getPushHistory";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server);
        AddrInfo home = new AddrInfo();
        home.setRoadAddr("경기 수원시 팔달구 효원로 241");
        MyApplication.instance.saveAddrInfo(MyApplication.instance, home);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int drawableOf(ImageView view) {
        // Compares resource ids rather than drawables: Robolectric's shadow records the id a
        // drawable was created from, so a test can tell which tab or bell image is shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serverErrorReplyOpensSystemErrorScreen() throws Exception {
        // Only the push-history call fails, so the token steps before it still succeed and the 500
        // reply is what sends the screen away.
        server.routes.put(PUSH_HISTORY, call -> StubServer.error(500, "internal error"));
        HomeTownMainActivity screen = Robolectric.buildActivity(HomeTownMainActivity.class).setup().get();
        Intent error = StartApp.settle(screen);
        assertEquals(SystemErrorActivity.class.getName(), error.getComponent().getClassName());
        // Masking with both flags checks that the error screen replaces the whole task, whatever
        // other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                error.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(screen.isFinishing());
    }

    /** Thrown in place of leaving the process, so the test sees System.exit. */
    static final class ExitTrapped extends SecurityException {
        /**
         * Status the screen passed to System.exit; the test expects 0.
         */
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** The four tabs, the bell and back; at the task root one back warns and a second within 3 s leaves the app. */
    @Test
    public void tabsBellAndBackNavigate() throws Exception {
        HomeTownMainActivity screen = Robolectric.buildActivity(HomeTownMainActivity.class).setup().get();
        assertEquals(R.drawable.navi_event_on, drawableOf(screen.findViewById(R.id.iv_tab_menu_1)));
        assertEquals(R.drawable.navi_home_off, drawableOf(screen.findViewById(R.id.iv_tab_menu_2)));
        // Each row holds the view to tap, the activity it must start and the flags that intent
        // must at least carry. Only the home tab clears the task; the others use CLEAR_TOP to drop
        // what sits above an existing copy.
        Object[][] taps = {{R.id.iv_tab_menu_1, HomeTownMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP},
                {R.id.iv_tab_menu_2, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK},
                {R.id.iv_tab_menu_3, OrderListMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP},
                {R.id.iv_tab_menu_4, MypageMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP},
                {R.id.iv_nav_push, PushListActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP}};
        for (Object[] tap : taps) {
            screen.findViewById((Integer) tap[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each tap is checked against
            // the intent it started and not an earlier one.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) tap[1]).getName(), next.getComponent().getClassName());
            assertEquals((int) tap[2], next.getFlags() & (int) tap[2]);
        }

        // The left nav icon acts as back; on this first press the screen shows the warning toast
        // and stays open.
        screen.findViewById(R.id.iv_nav_left).performClick();
        assertEquals(screen.getString(R.string.info_app_will_be_terminated), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // The replacement manager allows every permission check so the runner keeps working, and
        // turns only System.exit into ExitTrapped, which unwinds out of onBackPressed instead of
        // ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            screen.onBackPressed();
            // Reached only if the second back returned normally, that is, without calling
            // System.exit.
            throw new AssertionError("the second back did not leave the app");
        } catch (ExitTrapped exit) {
            assertEquals(0, exit.status);
        } finally {
            // The earlier manager is restored in finally, so later tests run with System.exit
            // working again even if an assertion failed.
            System.setSecurityManager(before);
        }
        // Checked after the trap, so the second back must both finish the screen and call exit
        // with status 0.
        assertTrue(screen.isFinishing());

        // the splash, also a task root, warns the same way
        ShadowToast.reset();
        // ShadowToast was reset just before, so the toast read next can only come from this first
        // back on a fresh IntroActivity.
        Robolectric.buildActivity(IntroActivity.class).setup().get().onBackPressed();
        assertEquals(screen.getString(R.string.info_app_will_be_terminated), ShadowToast.getTextOfLatestToast());

        // signed out the bell is hidden; above the task root back closes the screen
        PrefUtil.putBoolean("pref_login_status", false);
        ActivityController<HomeTownMainActivity> second = Robolectric.buildActivity(HomeTownMainActivity.class);
        // Set on the shadow before setup, so every check the screen makes, at creation or on back,
        // sees it above the task root.
        shadowOf(second.get()).setIsTaskRoot(false);
        HomeTownMainActivity signedOut = second.setup().get();
        // INVISIBLE rather than GONE: the bell keeps its space in the bar.
        assertEquals(View.INVISIBLE, signedOut.findViewById(R.id.iv_nav_push).getVisibility());
        signedOut.findViewById(R.id.iv_nav_left).performClick();
        assertTrue(signedOut.isFinishing());
    }

    /** On the main screen a new push animates the bell; the push list's broadcast that all are read switches it off. */
    @Test
    public void newPushAnimatesBellOnMainUntilBroadcastSaysRead() throws Exception {
        // Set before MainActivity is built, so the screen treats the version as already checked.
        MyApplication.instance.versionChecked = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // untilValue returns the AnimationDrawable itself once the icon holds one, so the test can
        // then ask whether it is running.
        AnimationDrawable bell = Waits.untilValue(() -> main.pushIcon.getDrawable() instanceof AnimationDrawable
                ? (AnimationDrawable) main.pushIcon.getDrawable() : null);
        assertTrue(bell.isRunning());
        assertTrue(PrefUtil.getBoolean("pref_has_new_push"));

        // newPushKey=false is the extra that says all pushes are read; LocalBroadcastManager
        // delivers through the main looper, which is why Waits.idle comes next.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("broadcastPushNotice").putExtra("newPushKey", false));
        Waits.idle();
        assertEquals(R.drawable.bell_01, drawableOf(main.pushIcon));
        assertFalse(PrefUtil.getBoolean("pref_has_new_push"));
    }

    /**
     * A screen that needs login renews the token first, then asks for pushes since the last read: none since then
     * leaves the bell plain, a newer one marks it.
     */
    @Test
    public void pushBadgeAfterTokenRefreshCountsPushesSinceLastRead() throws Exception {
        // Token before the screen opens; a different value later shows the renewal ran.
        String oldToken = PrefUtil.getEncryptedString("pref_payco_access_token_no");
        // Last read one minute ago. Pushes the server already holds count as read, as the plain
        // bell below confirms, while the push added later, 30 s ago, falls after this date and
        // counts as new.
        PrefUtil.putString("pref_last_push_read_date", CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis() - 60_000)));
        OrderListMainActivity list = Robolectric.buildActivity(OrderListMainActivity.class).setup().get();
        // The badge is checked only once the token has changed, matching the order in which the
        // screen makes its calls.
        Waits.until(() -> !oldToken.equals(PrefUtil.getEncryptedString("pref_payco_access_token_no")));
        // bell_black_01 is the plain state and bell_black_31 the marked one, as the
        // pref_has_new_push checks after each wait confirm.
        Waits.until(() -> drawableOf(list.pushIcon) == R.drawable.bell_black_01);
        assertFalse(PrefUtil.getBoolean("pref_has_new_push"));

        server.relay.addPush("1000001", "EVENT", "EV00002", "새 이벤트", "이벤트가 시작되었습니다.", new Date(System.currentTimeMillis() - 30_000));
        // A new screen is built so the push check runs again, now with the added push on the
        // server.
        OrderListMainActivity again = Robolectric.buildActivity(OrderListMainActivity.class).setup().get();
        Waits.until(() -> drawableOf(again.pushIcon) == R.drawable.bell_black_31);
        assertTrue(PrefUtil.getBoolean("pref_has_new_push"));
    }

    /** The refresh token is no longer accepted: the screen gives way to the login screen. */
    @Test
    public void expiredTokenSendsToLogin() throws Exception {
        // Emptying the server's refresh tokens makes the renewal the screen does first fail, and
        // that failure is what turns it to LoginActivity.
        server.members.refreshTokens.clear();
        OrderListMainActivity list = Robolectric.buildActivity(OrderListMainActivity.class).setup().get();
        Intent login = StartApp.settle(list);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
