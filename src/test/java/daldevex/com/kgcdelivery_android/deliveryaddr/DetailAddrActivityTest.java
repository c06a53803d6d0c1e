/*
 * Robolectric tests of the detail screen, which places an address on a map, moves it when the map
 * is dragged, and registers it as HOME, COMPANY or CUSTOM. open passes the address and editMode in
 * a "keyBundle" bundle and waits for the map. located then waits until the lookup has filled
 * legalCd and any progress is hidden. Saved rows are checked through AddrActivityTest.count,
 * comparing columns against values encrypted by enc with the database's key and salt. Setup and
 * teardown reset the shared DatabaseManager singleton and the server as the list tests do.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.kakao.vectormap.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.AESUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailAddrActivityTest {
    private static final String SUWON_ROAD = "경기 수원시 팔달구 효원로 241";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        DatabaseManager.instance = null;
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Waits.quiet();
        if (DatabaseManager.instance != null) {
            DatabaseManager.instance.database.close();
            DatabaseManager.instance = null;
        }
        server.stop();
    }

    /** The postcode page's pick, as CommonWebViewActivity hands it on: zip code and names, no coordinates. */
    private static AddrInfo fromPostcodePage() {
        AddrInfo info = new AddrInfo();
        info.setZipCd("16490");
        info.setAddrSelType("R");
        info.setRoadAddr(SUWON_ROAD);
        info.setJibunAddr("경기 수원시 팔달구 인계동 1111");
        info.setBuildingNm("수원시청");
        return info;
    }

    private static DetailAddrActivity open(AddrInfo info, boolean editMode) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("addrInfo", info);
        bundle.putBoolean("editMode", editMode);
        DetailAddrActivity activity = Robolectric.buildActivity(DetailAddrActivity.class,
                new Intent().putExtra("keyBundle", bundle)).setup().get();
        // The map becomes ready asynchronously; tests that read the camera or drag the map need
        // kakaoMap set.
        Waits.until(() -> activity.kakaoMap != null);
        return activity;
    }

    /** Waits until the camera went to the address and the label followed it. */
    private static DetailAddrActivity located(DetailAddrActivity activity) throws Exception {
        // fromSearch and a non-null legalCd show the lookup result was applied; progressHud may
        // never have been created, hence the null check.
        Waits.until(() -> activity.fromSearch && activity.addrInfo.getLegalCd() != null
                && (activity.progressHud == null || !activity.progressHud.isShowing()));
        return activity;
    }

    private static String enc(String text) {
        // Requires DatabaseManager.instance to exist already, so it is called only after something
        // has opened the database.
        DatabaseManager db = DatabaseManager.instance;
        return AESUtil.encrypt(text, db.aesKey, db.aesSalt);
    }

    @Test
    public void postcodePickIsCentredOnTheMapAndSavedAsHome() throws Exception {
        DetailAddrActivity activity = located(open(fromPostcodePage(), false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_map).getVisibility());
        assertEquals(SUWON_ROAD + " (수원시청)", activity.addrText.getText().toString());
        LatLng centre = activity.kakaoMap.getCameraPosition().getPosition();
        assertEquals(37.263376, centre.getLatitude(), 1e-9);
        assertEquals(127.028461, centre.getLongitude(), 1e-9);

        // The surrounding spaces are trimmed before saving: the count below matches enc("1동
        // 101호").
        activity.detailAddrEdit.setText(" 1동 101호 ");
        activity.findViewById(R.id.ll_home).performClick();
        assertTrue(activity.findViewById(R.id.ll_home).isSelected());
        MyApplication.instance.addrRequestedByWeb = true;   // a web page asked for the address
        activity.findViewById(R.id.tv_regist_addr).performClick();

        // No alias was typed, yet the HOME row is stored with alias "우리집".
        assertEquals(1, AddrActivityTest.count("where addressType = '" + enc("HOME") + "' and addressAlias = '" + enc("우리집")
                + "' and addr2 = '" + enc("1동 101호") + "' and legalCd = '" + enc("4111513700") + "'"));
        assertTrue(PrefUtil.getBoolean("pref_is_delivery_addr_set"));
        assertEquals(SUWON_ROAD, MyApplication.instance.loadAddrInfo().getRoadAddr());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masks the two flags so other flags on the intent do not affect the check; the pick
        // clears the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("/view/kyg/orderSheet", main.getStringExtra("loadPath"));
        // Registering resets the web-request flag, so a later pick does not reopen the order
        // sheet.
        assertFalse(MyApplication.instance.addrRequestedByWeb);
    }

    @Test
    public void draggingTheMapMovesTheAddressToThePin() throws Exception {
        AddrInfo here = new AddrInfo();   // the current location, as the list screen hands it on
        here.setLatitude(37.2634);
        here.setLongitude(127.0285);
        DetailAddrActivity activity = located(open(here, false));
        assertEquals(SUWON_ROAD + " (수원시청)", activity.addrText.getText().toString());

        // drag the map so that the pin (the centre) lands near 봉영로 1612 (37.251587, 127.071915)
        View map = activity.mapView;
        // Degrees per screen pixel at zoom 14: the world is 256·2^14 dp wide, times density in
        // pixels. At density 1 that is 360 / 4194304 ≈ 0.0000858.
        double degreesPerPixel = 360.0 / (256 * map.getResources().getDisplayMetrics().density * Math.pow(2, 14));
        LatLng centre = activity.kakaoMap.getCameraPosition().getPosition();
        // Dragging the finger left moves the centre east, hence centre minus target. From about
        // 127.0285 to 127.071915 is about −0.0434°, roughly −506 px at density 1.
        float dx = (float) ((centre.getLongitude() - 127.071915) / degreesPerPixel);
        // Target minus centre, because moving the finger up moves the centre south: about
        // −0.0118°, roughly −138 px at density 1.
        float dy = (float) ((37.251587 - centre.getLatitude()) / degreesPerPixel);
        long t = SystemClock.uptimeMillis();
        // One continuous gesture from (100, 100): down, a move by (dx, dy) at 50 ms, and up at the
        // same point at 100 ms.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        Waits.until(() -> activity.addrText.getText().toString().equals("경기 수원시 영통구 봉영로 1612"));
        assertEquals("4111710300", activity.addrInfo.getLegalCd());
        // The latitude is the found address's exact 37.251587, not wherever the pin stopped.
        assertEquals(37.251587, activity.addrInfo.getLatitude(), 1e-9);
    }

    @Test
    public void registerChecksLocationDetailTextAndAlias() throws Exception {
        // With no bundle the screen has no address and finishes straight away.
        assertTrue(Robolectric.buildActivity(DetailAddrActivity.class).setup().get().isFinishing());   // opened with no address

        AddrInfo nowhere = fromPostcodePage();
        // An empty zip code alone makes registering fail with the unavailable-location message,
        // even with detail text filled in.
        nowhere.setZipCd("");
        DetailAddrActivity lost = open(nowhere, false);
        lost.detailAddrEdit.setText("2층");
        lost.findViewById(R.id.tv_regist_addr).performClick();
        assertEquals(lost.getString(R.string.info_unavailable_location), message());

        DetailAddrActivity activity = located(open(fromPostcodePage(), false));
        // Located, but detail text is still empty, so registering is refused.
        activity.findViewById(R.id.tv_regist_addr).performClick();
        assertEquals(activity.getString(R.string.info_input_correct_addr), message());

        activity.detailAddrEdit.setText("2층");
        activity.findViewById(R.id.ll_custom).performClick();
        assertEquals(View.VISIBLE, activity.customAliasEdit.getVisibility());
        activity.findViewById(R.id.tv_regist_addr).performClick();
        // CUSTOM needs an alias; the toast shows, no row is written and no screen starts.
        assertEquals("주소 별칭을 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AddrActivityTest.count(""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void oneHomeIsKeptEditsUpdateTheRowAndTheTwentyFirstCustomReplacesTheOldest() throws Exception {
        // One HOME plus twenty CUSTOM rows puts the CUSTOM list at its limit before the new
        // addresses are tried.
        AddrActivityTest.save("HOME", "우리집", "경기 성남시 분당구 불정로 6", "경기 성남시 분당구 정자동 178-1", "", "옛집");
        for (int i = 1; i <= 20; i++) {
            AddrActivityTest.save("CUSTOM", "별칭" + i, SUWON_ROAD, "경기 수원시 팔달구 인계동 1111", "수원시청", i + "층");
        }
        // editing the newest saved CUSTOM address rewrites its row
        AddrInfo saved = MyApplication.readNewestAddress(RuntimeEnvironment.getApplication());
        DetailAddrActivity edit = located(open(saved, true));
        assertEquals("20층", edit.detailAddrEdit.getText().toString());
        assertEquals("별칭20", edit.customAliasEdit.getText().toString());
        edit.customAliasEdit.setText("친구집");
        edit.findViewById(R.id.tv_regist_addr).performClick();
        // Still 21 rows: edit mode rewrote the row with the same idx instead of adding one.
        assertEquals(21, AddrActivityTest.count(""));
        assertEquals(1, AddrActivityTest.count("where idx = " + saved.getIdx() + " and addressAlias = '" + enc("친구집") + "'"));

        // a second HOME takes the place of the first
        DetailAddrActivity home = located(open(fromPostcodePage(), false));
        home.detailAddrEdit.setText("새집");
        home.findViewById(R.id.ll_home).performClick();
        home.findViewById(R.id.tv_regist_addr).performClick();
        // Registering a second HOME leaves one HOME row, holding the new detail text.
        assertEquals(1, AddrActivityTest.count("where addressType = '" + enc("HOME") + "'"));
        assertEquals(1, AddrActivityTest.count("where addr2 = '" + enc("새집") + "'"));

        // a new CUSTOM address past twenty: asked, then the oldest goes
        DetailAddrActivity custom = located(open(fromPostcodePage(), false));
        custom.detailAddrEdit.setText("21층");
        custom.findViewById(R.id.ll_custom).performClick();
        custom.customAliasEdit.setText("별칭21");
        custom.findViewById(R.id.tv_regist_addr).performClick();
        // A 21st CUSTOM row prompts first; only the positive button and a looper idle carry out
        // the save.
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, AddrActivityTest.count("where addressType = '" + enc("CUSTOM") + "'"));
        // The oldest CUSTOM row, 별칭1, is removed to make room, leaving 20.
        assertEquals(0, AddrActivityTest.count("where addressAlias = '" + enc("별칭1") + "'"));
        assertEquals(1, AddrActivityTest.count("where addressAlias = '" + enc("별칭21") + "'"));
        assertEquals(MainActivity.class.getName(), shadowOf(custom).getNextStartedActivity().getComponent().getClassName());
    }
}
