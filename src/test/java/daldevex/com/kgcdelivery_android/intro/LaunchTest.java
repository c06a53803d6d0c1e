/*
 * Follows the app from launch under Robolectric against a StubServer. The launch intent leads
 * StartActivity to IntroActivity, which fetches a key and an IV from the relay route and stores
 * them encrypted before choosing the next screen. That choice depends on two stored values: the
 * permission-asked flag for fine location and pref_is_delivery_addr_set, giving AuthActivity,
 * AddrActivity or MainActivity. When the key route fails, IntroActivity shows an error dialog
 * whose button closes it and starts nothing.
 */
package daldevex.com.kgcdelivery_android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.StartApp;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.deliveryaddr.AddrActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherFetchesResponseKeyThenOpensPermissionGuideOnFirstRun() throws Exception {
        // The launch intent from the package manager is passed, so StartActivity sees the same
        // action and categories as a start from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Intent intro = StartApp.settle(start);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        Intent next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class, intro).setup().get());
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        // The stored key and IV must match what the server's relay handed out, read back through
        // PrefUtil's encrypted getter.
        assertEquals(server.relay.secKey, PrefUtil.getEncryptedString("pref_sec_key"));
        assertEquals(server.relay.secIv, PrefUtil.getEncryptedString("pref_sec_iv"));
    }

    /** After the guide has run once: the address setup while no delivery address is set, then the main screen. */
    @Test
    public void laterRunsOpenAddressSetupUntilAnAddressIsSetThenMain() throws Exception {
        // Marking fine location as already asked is what stops IntroActivity from sending the user
        // to AuthActivity again.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_FIRST_REQUEST_android.permission.ACCESS_FINE_LOCATION", false).commit();
        Intent next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class).setup().get());
        assertEquals(AddrActivity.class.getName(), next.getComponent().getClassName());

        // Once an address is flagged as set, the same start goes to MainActivity and sets
        // showAddrCheckIcon on the application.
        PrefUtil.putBoolean("pref_is_delivery_addr_set", true);
        next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MyApplication.instance.showAddrCheckIcon);
    }

    /** A key reply with an error code: a dialog whose button closes the app; nothing further opens. */
    @Test
    public void keyErrorShowsDialogThatClosesTheApp() throws Exception {
        // Only the key route is overridden, with a 500 error; every other route keeps its default
        // answer.
        server.routes.put("POST /relay/appWebSeck", call -> StubServer.error(500, "key service down"));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The dialog appears once the request has failed in the background, so the test polls for
        // it.
        AlertDialog dialog = Waits.untilValue(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(intro.getString(R.string.info_system_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.idle();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
        // A failed fetch leaves no key stored.
        assertEquals("", PrefUtil.getEncryptedString("pref_sec_key"));
    }
}
