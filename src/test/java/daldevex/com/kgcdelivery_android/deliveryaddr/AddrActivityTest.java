/*
 * Robolectric tests of the address list screen: turning the device's GPS fix into a
 * current-address row, asking for GPS settings or permission, listing saved rows in type order,
 * and picking, editing, deleting and searching. Each test first sets permission, GPS and the last
 * fix with device, then calls open, because the screen reads them while it starts and launches the
 * permission screen. The static DatabaseManager.instance is shared by the screens and the helpers
 * save and count, so setup and teardown reset it around every test. DetailAddrActivityTest reuses
 * save and count.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.permission.TedPermissionActivity;
import daldevex.com.kgcdelivery_android.webview.CommonWebViewActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddrActivityTest {
    /**
     * Both fine and coarse location, so granting, denying and the refusal test's two-element
     * result array all cover the same pair.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private TedPermissionActivity asking;

    @Before
    public void startServer() throws Exception {
        // Clearing the singleton makes the first getInstance in this test create a new database
        // instead of reusing one from an earlier test.
        DatabaseManager.instance = null;
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // Runs before the database is closed and the server stopped, so work the test left pending
        // finishes while both are still available.
        Waits.quiet();
        // Null when the test never touched the database; otherwise it is closed and cleared so the
        // next test starts empty.
        if (DatabaseManager.instance != null) {
            DatabaseManager.instance.database.close();
            DatabaseManager.instance = null;
        }
        server.stop();
    }

    /** Saves an address as the detail screen does (DatabaseManager.saveAddress). */
    static AddrInfo save(String type, String alias, String road, String jibun, String building, String addr2) {
        AddrInfo info = new AddrInfo();
        info.setAddressType(type);
        info.setAddressAlias(alias);
        info.setRoadAddr(road);
        info.setJibunAddr(jibun);
        info.setBuildingNm(building);
        info.setAddr2(addr2);
        info.setLegalCd("4111513700");
        info.setAdministrativeCd("4111573000");
        info.setLatitude(37.263376);
        info.setLongitude(127.028461);
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).saveAddress(info);
        return info;
    }

    /**
     * Counts addrInfo rows, appending where as raw SQL, so "" counts every row. Callers must pass
     * values exactly as stored; DetailAddrActivityTest passes enc(...) text. count(*) always
     * yields one row, so moveToFirst cannot miss, and try-with-resources closes the cursor even
     * when an assertion fails.
     */
    static int count(String where) {
        try (Cursor cursor = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).database
                .rawQuery("select count(*) from addrInfo " + where, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** GPS on or off, the location permission granted or not, and the device's last GPS fix. */
    private void device(boolean granted, boolean gpsOn, double latitude, double longitude) {
        if (granted) {
            shadowOf(app).grantPermissions(LOCATION);
        } else {
            shadowOf(app).denyPermissions(LOCATION);
        }
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // The GPS provider's on/off state drives the screen's choice between the settings dialog
        // and a location lookup.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // Every call sets a fix; a test that needs "no fix" overwrites it with null afterwards.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Opens the screen and runs the permission screen it starts. */
    private ActivityController<AddrActivity> open() {
        // setup runs the screen through create, start and resume, during which it starts the
        // permission screen. getNextStartedActivity removes that intent, so later checks on this
        // shadow see only later starts. The permission activity is kept in asking so a test can
        // feed it a permission result.
        ActivityController<AddrActivity> controller = Robolectric.buildActivity(AddrActivity.class).setup();
        Intent ask = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        return controller;
    }

    private static View row(AddrActivity activity, int position) {
        // A null convertView makes the adapter build a new row each call, so clicks reach only the
        // view returned here.
        return activity.adapter.getView(position, null, activity.addrListView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void currentLocationBecomesAnAddressAndOpensTheDetailScreen() throws Exception {
        // Permission granted, GPS on, fix near the address that the lookup is expected to resolve.
        device(true, true, 37.2634, 127.0285);
        AddrActivity activity = open().get();
        // The lookup finishes asynchronously; polling until addrText is filled avoids asserting
        // too early.
        Waits.until(() -> activity.addrText.getText().length() > 0);
        assertEquals("경기 수원시 팔달구 효원로 241 (수원시청)", activity.addrText.getText().toString());
        assertEquals(View.VISIBLE, activity.curLocationLayout.getVisibility());
        assertEquals("4111513700", activity.currentInfo.getLegalCd());

        activity.curLocationLayout.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailAddrActivity.class.getName(), detail.getComponent().getClassName());
        AddrInfo sent = (AddrInfo) detail.getBundleExtra("keyBundle").getSerializable("addrInfo");
        assertEquals("경기 수원시 팔달구 인계동 1111", sent.getJibunAddr());
        // The sent latitude is 37.263376, not the device's 37.2634, so the detail screen gets the
        // resolved address's coordinates rather than the raw fix.
        assertEquals(37.263376, sent.getLatitude(), 1e-9);
    }

    @Test
    public void gpsOffAsksForSettingsAndLooksAgainOnReturn() throws Exception {
        device(true, false, 37.2516, 127.0719);
        ActivityController<AddrActivity> controller = open();
        AddrActivity activity = controller.get();
        // GPS off with permission granted makes the screen show the GPS dialog instead of looking
        // anything up.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.info_gps_is_off), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        device(true, true, 37.2516, 127.0719);
        // Pausing and resuming models coming back from the settings screen; the screen checks GPS
        // again on resume and now finds it on.
        controller.pause().resume();
        Waits.until(() -> activity.addrText.getText().length() > 0);
        assertEquals("경기 수원시 영통구 봉영로 1612", activity.addrText.getText().toString());
        assertEquals(View.VISIBLE, activity.curLocationLayout.getVisibility());
    }

    @Test
    public void refusedPermissionNoFixOrAPlaceWithNoAddressLeavesNoCurrentLocation() throws Exception {
        device(false, true, 37.2634, 127.0285);
        AddrActivity activity = open().get();
        // the system's answer to the request the permission screen made: refused
        asking.onRequestPermissionsResult(10, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.info_location_permission_is_not_allowed), shadowOf(dialog).getMessage().toString());
        // Declining the dialog leaves the screen with no current-location row and an empty
        // address.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.curLocationLayout.getVisibility());
        assertEquals("", activity.addrText.getText().toString());

        // no fix yet: nothing to look up, and the progress and the current-location row go away
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        device(true, true, 0, 0);
        // device always sets a fix, so null is written afterwards to leave the GPS provider with
        // no last fix.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        AddrActivity noFix = open().get();
        // With no fix the screen shows no progress and hides the row instead of waiting.
        assertFalse(noFix.progressHud.isShowing());
        assertEquals(View.GONE, noFix.curLocationLayout.getVisibility());

        // at sea: Kakao knows no address there
        device(true, true, 37.0, 126.0);
        AddrActivity atSea = open().get();
        // The row goes away only after the lookup answers, so the test polls for GONE.
        Waits.until(() -> atSea.curLocationLayout.getVisibility() == View.GONE);
        assertEquals("", atSea.addrText.getText().toString());
        // Kakao's error answer to the empty search that follows is not the relay's: no system error screen
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("SystemError"));
        }
        assertFalse(atSea.isFinishing());
    }

    @Test
    public void savedAddressesListHomeThenCompanyThenNewestAndPickingOneMakesItCurrent() throws Exception {
        // Saved in reverse of the expected order, so the list order must come from type (HOME,
        // COMPANY, then CUSTOM), not from insertion.
        save("CUSTOM", "", "경기 성남시 분당구 불정로 6", "경기 성남시 분당구 정자동 178-1", "그린팩토리", "3층");
        save("COMPANY", "회사", "경기 수원시 영통구 봉영로 1612", "경기 수원시 영통구 영통동 1024", "", "101호");
        save("HOME", "우리집", "경기 수원시 팔달구 효원로 241", "경기 수원시 팔달구 인계동 1111", "수원시청", "1동 101호");
        // GPS off, so no current-location lookup runs while the saved rows are checked.
        device(true, false, 0, 0);
        AddrActivity activity = open().get();
        assertEquals(3, activity.adapter.getCount());
        assertEquals("우리집", text(row(activity, 0), R.id.tv_address_alias));
        assertEquals("경기 수원시 팔달구 효원로 241 (수원시청)", text(row(activity, 0), R.id.tv_addr1));
        assertEquals("회사", text(row(activity, 1), R.id.tv_address_alias));
        // a CUSTOM address with no alias shows its address in the alias place
        assertEquals("경기 성남시 분당구 불정로 6 (그린팩토리)", text(row(activity, 2), R.id.tv_address_alias));
        assertEquals("3층", text(row(activity, 2), R.id.tv_addr2));

        MyApplication.instance.addrRequestedByWeb = true;   // a web page asked for the address
        // Position 2 is the CUSTOM row. Picking stores it as the current address, and because
        // addrRequestedByWeb is set the screen starts MainActivity on the order sheet path and
        // finishes.
        activity.addrListView.performItemClick(row(activity, 2), 2, 2);
        assertEquals("경기 성남시 분당구 정자동 178-1", MyApplication.instance.loadAddrInfo().getJibunAddr());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("/view/kyg/orderSheet", main.getStringExtra("loadPath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRowSavedBeforeBuildingNamesGetsItsNameWhenPicked() throws Exception {
        AddrInfo old = save("CUSTOM", "", "경기 수원시 팔달구 효원로 241", "경기 수원시 팔달구 인계동 1111", "", "2층");
        // Raw SQL sets buildingNm to null, bypassing saveAddress, to make a row that has no
        // building name.
        DatabaseManager.getInstance(app).database.execSQL("update addrInfo set buildingNm = null");
        device(true, false, 0, 0);
        AddrActivity activity = open().get();
        activity.addrListView.performItemClick(row(activity, 0), 0, 0);
        // The screen finishes once the pick, including the name lookup, is done.
        Waits.until(activity::isFinishing);
        // Cleared so the next loadAddrInfo does not get the object the pick left in memory.
        MyApplication.instance.addrInfo = null;
        assertEquals("수원시청", MyApplication.instance.loadAddrInfo().getBuildingNm());
        assertEquals(old.getAddr2(), MyApplication.instance.loadAddrInfo().getAddr2());
    }

    @Test
    public void aRowWithNoTypeIsListed() throws Exception {
        save("CUSTOM", "본가", "경기 성남시 분당구 불정로 6", "경기 성남시 분당구 정자동 178-1", "그린팩토리", "3층");
        // A null type must not drop the row from the list; its alias still shows.
        DatabaseManager.getInstance(app).database.execSQL("update addrInfo set addressType = null");
        device(true, false, 0, 0);
        AddrActivity activity = open().get();
        assertEquals("본가", text(row(activity, 0), R.id.tv_address_alias));
    }

    @Test
    public void editReloadAndDeleteWithConfirm() throws Exception {
        save("HOME", "우리집", "경기 수원시 팔달구 효원로 241", "경기 수원시 팔달구 인계동 1111", "수원시청", "1동 101호");
        save("CUSTOM", "본가", "경기 성남시 분당구 불정로 6", "경기 성남시 분당구 정자동 178-1", "그린팩토리", "3층");
        device(true, false, 0, 0);
        AddrActivity activity = open().get();

        // Row 1 is 본가, since the HOME row sorts first.
        row(activity, 1).findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailAddrActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBundleExtra("keyBundle").getBoolean("editMode"));
        assertEquals("본가", ((AddrInfo) edit.getBundleExtra("keyBundle").getSerializable("addrInfo")).getAddressAlias());
        // the detail screen tells the list when it closes: the list asks for the location again
        app.sendBroadcast(new Intent("intentKeyReload"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TedPermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Row 0 is the HOME row; it goes only after the confirm dialog's positive button and a
        // looper idle.
        row(activity, 0).findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.info_confirm_addr_delete), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adapter.getCount());
        assertEquals("본가", ((AddrInfo) activity.addrInfos.get(0)).getAddressAlias());
        // The row is gone from the database as well as from the adapter and addrInfos.
        assertEquals(1, count(""));
    }

    @Test
    public void searchOpensThePostcodePageWithTheTypedText() throws Exception {
        device(true, false, 0, 0);
        AddrActivity activity = open().get();
        // With the field empty the postcode page opens with page type 1 and no query extra at all.
        activity.findViewById(R.id.iv_search).performClick();
        Intent blank = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals(1, blank.getIntExtra("intentKeyPageType", 0));
        assertFalse(blank.hasExtra("intentKeyQueryValue"));

        EditText edit = activity.findViewById(R.id.et_addr);
        edit.setText(" 효원로 241 ");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent typed = shadowOf(activity).getNextStartedActivity();
        // " 효원로 241 " becomes "q=" plus the form-encoded trimmed text: the outer spaces are gone
        // and the inner space is "+".
        assertEquals("q=%ED%9A%A8%EC%9B%90%EB%A1%9C+241", typed.getStringExtra("intentKeyQueryValue"));
    }
}
