/*
 * Walks the permission guide in AuthActivity and checks the answers that listeners of
 * PermissionUtil and TedPermission receive. permissionScreen takes the next intent AuthActivity
 * started, checks that it targets TedPermissionActivity with the expected permissions extra, and
 * builds that screen, so the test can answer its request through onRequestPermissionsResult. The
 * first test follows the guide from confirm through each permission to LocationInfoActivity and
 * then AddrActivity, and checks the asked flags in PREFS_NAME_PERMISSION. The second test records
 * the listener answers in call order and compares them with the expected list.
 */
package daldevex.com.kgcdelivery_android.intro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.deliveryaddr.AddrActivity;
import daldevex.com.kgcdelivery_android.permission.PermissionListener;
import daldevex.com.kgcdelivery_android.permission.TedPermission;
import daldevex.com.kgcdelivery_android.permission.TedPermissionActivity;
import daldevex.com.kgcdelivery_android.util.PermissionUtil;
import daldevex.com.kgcdelivery_android.webview.CommonWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    /** Starts the permission screen the guide asked for; returns it after its onCreate. */
    private static TedPermissionActivity permissionScreen(AuthActivity auth, String... expected) {
        Intent intent = shadowOf(auth).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), intent.getComponent().getClassName());
        // assertArrayEquals also compares order, so the location pair must be listed with fine
        // before coarse.
        assertArrayEquals(expected, intent.getStringArrayExtra("permissions"));
        return Robolectric.buildActivity(TedPermissionActivity.class, intent).setup().get();
    }

    /**
     * Confirm asks location (refused: the guide's message, then on), phone, camera and notifications (granted), then the
     * location-service page, whose confirm goes on to the address setup. Each permission is marked as asked.
     */
    @Test
    public void confirmRequestsEachPermissionThenLocationInfo() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.tv_confirm).performClick();

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        TedPermissionActivity ted = permissionScreen(auth, location);
        // The screen asks the platform with request code 10, and the same code is passed back with
        // each answer below.
        assertEquals(10, shadowOf(ted).getLastRequestedPermission().requestCode);
        ted.onRequestPermissionsResult(10, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With both location permissions refused, the dialog's text comes from
        // auth_location_is_required, and its negative button closes the permission screen so the
        // guide moves on to the phone permission.
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(auth.getString(R.string.auth_location_is_required), shadowOf(denied).getMessage().toString());
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the work queued by the click run before isFinishing is read.
        Waits.idle();
        assertTrue(ted.isFinishing());

        ted = permissionScreen(auth, Manifest.permission.CALL_PHONE);
        // CALL_PHONE is granted in the shadow application before the result is fed in, so the
        // platform's own check agrees with the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ted.onRequestPermissionsResult(10, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // These two are granted in advance, so each screen is only built and gets no answer before
        // the guide moves on to the next one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        permissionScreen(auth, Manifest.permission.CAMERA);
        permissionScreen(auth, Manifest.permission.POST_NOTIFICATIONS);

        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(LocationInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(auth.isFinishing());
        // POST_NOTIFICATIONS is not checked here; each of the four listed must have its
        // IS_FIRST_REQUEST_ flag stored as false, since true is the default read when a key is
        // absent.
        for (String permission : new String[]{location[0], location[1], Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA}) {
            assertFalse(permission, RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME_PERMISSION",
                    Context.MODE_PRIVATE).getBoolean("IS_FIRST_REQUEST_" + permission, true));
        }

        LocationInfoActivity info = Robolectric.buildActivity(LocationInfoActivity.class, next).setup().get();
        // The terms icon opens a web page while the location page stays open; the confirm button
        // afterwards goes on to AddrActivity.
        info.findViewById(R.id.iv_terms).performClick();
        Intent terms = shadowOf(info).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(3, terms.getIntExtra("intentKeyPageType", 0));
        info.findViewById(R.id.tv_confirm).performClick();
        assertEquals(AddrActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The answers the listeners get: a refusal → onPermissionRefused(); granted with the GPS check
     * → onPermissionGranted(GPS on); granted without it → onPermissionGranted(true).
     */
    @Test
    public void listenerAnswersFollowTheCallersMeanings() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Answers are collected in call order, and the final assertion depends on that order.
        List<String> answers = new ArrayList<>();
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onPermissionRefused() {
                answers.add("refused");
            }

            @Override
            public void onPermissionGranted(boolean gpsOn) {
                answers.add("granted, gps " + gpsOn);
            }
        };
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionUtil.requestLocationPermission(auth, listener, null, true, true, true);
        // A denied result fed back to the screen gives the one refused answer.
        permissionScreen(auth, location).onRequestPermissionsResult(10, location,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // With location already granted, the screen needs no answer; the granted answer carries
        // the GPS provider state read from LocationManager, which is false here because the
        // provider is disabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        LocationManager gps = (LocationManager) auth.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PermissionUtil.requestLocationPermission(auth, listener, null, true, true, true);
        permissionScreen(auth, location);
        // The same request with the GPS provider enabled gives true.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PermissionUtil.requestLocationPermission(auth, listener, null, true, true, true);
        permissionScreen(auth, location);
        // A plain TedPermission request with no GPS check reports a grant with true.
        TedPermission.create(auth).setPermissionListener(listener).setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .startPermissionRequest();
        permissionScreen(auth, Manifest.permission.ACCESS_FINE_LOCATION);

        assertEquals(Arrays.asList("refused", "granted, gps false", "granted, gps true", "granted, gps true"), answers);
    }
}
