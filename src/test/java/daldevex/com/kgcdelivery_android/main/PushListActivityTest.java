/*
 * Tests the push history screen against a stub server, with a member signed in before each test.
 * open() keeps the activity controller so a test can later pause the screen, and it waits until
 * the first page has loaded: either the adapter is set or the empty state is shown. tap clicks a
 * row built by the adapter and returns the intent that click started, or null. The main test seeds
 * pushes, then checks paging by ten, the counts per tab and the page each push opens. It also
 * checks that pausing broadcasts the read state and stores the newest push date.
 */
package daldevex.com.kgcdelivery_android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponsePush;
import daldevex.com.kgcdelivery_android.mypage.CouponActivity;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import daldevex.com.kgcdelivery_android.webview.KcpWebViewActivity;
import stubserver.StubServer;

/** The push history, by tab and page of ten; a tap opens what the push names; leaving marks it read. */
@RunWith(RobolectricTestRunner.class)
public class PushListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server);
    }

    @After
    public void tearDown() throws Exception {
        Waits.quiet();
        server.stop();
    }

    /**
     * Returns the controller rather than the activity so lifecycle steps such as pause can be
     * driven later.
     */
    private static ActivityController<PushListActivity> open() throws InterruptedException {
        ActivityController<PushListActivity> controller = Robolectric.buildActivity(PushListActivity.class).setup();
        PushListActivity list = controller.get();
        // Either condition means the first history request has finished.
        Waits.until(() -> list.adapter != null || (list.noDataLayout != null
                && list.noDataLayout.getVisibility() == View.VISIBLE));
        return controller;
    }

    private static Intent tap(PushListActivity list, int position) {
        // Builds the row view from the adapter so the click listener gets a real view; the
        // position doubles as the id.
        list.listView.performItemClick(list.adapter.getView(position, null, list.listView), position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void pagesOfTenByTabAndTapsOpenTheirPagesAndLeavingMarksRead() throws Exception {
        long hour = 3600_000L;
        // Twelve event pushes dated 48 to 59 hours back. The total of 15 below means the relay
        // already holds three others, and one of them, an order push, sorts first.
        for (int i = 0; i < 12; i++) {
            server.relay.addPush("1000001", "EVENT", "EV0100" + i, "이벤트 " + i, "이벤트 안내 " + i,
                    new Date(System.currentTimeMillis() - (48 + i) * hour));
        }
        ActivityController<PushListActivity> controller = open();
        PushListActivity list = controller.get();
        assertEquals(15, list.totalCount);
        assertEquals(10, list.adapter.getCount());
        // Remembered because leaving the screen must store this date as the last read one.
        String newest = ((ResponsePush) list.pushes.get(0)).getCompleteYmdt();

        // the list scrolled to its last row and stopped: the next page
        list.onScroll(list.listView, 4, 6, 10);
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Waits.until(() -> list.adapter.getCount() == 15);
        assertEquals(2, list.page);

        // the order push names its order: the order page
        Intent order = tap(list, 0);
        assertEquals(KcpWebViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("ORD1001", order.getStringExtra("pageKey"));
        assertEquals(1, order.getIntExtra("type", 0));

        ((TabLayout) list.findViewById(R.id.tl_tab)).getTabAt(3).select();
        Waits.until(() -> list.totalCount == 1 && list.adapter.getCount() == 1);
        assertEquals(CouponActivity.class.getName(), tap(list, 0).getComponent().getClassName());
        ((TabLayout) list.findViewById(R.id.tl_tab)).getTabAt(2).select();
        Waits.until(() -> list.totalCount == 13 && list.adapter.getCount() == 10);
        Intent event = tap(list, 0);
        assertEquals(HomeTownMainActivity.class.getName(), event.getComponent().getClassName());
        // The relay's own event push is newer than the seeded ones, so it sits at row 0.
        assertEquals("EV00001", event.getStringExtra("eventId"));

        AtomicReference<Boolean> notice = new AtomicReference<>();
        LocalBroadcastManager.getInstance(list).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default is true, so a missing extra cannot pass the assertFalse below.
                notice.set(intent.getBooleanExtra("newPushKey", true));
            }
        }, new IntentFilter("broadcastPushNotice"));
        // Set to true first, so clearing it on pause can be seen.
        PrefUtil.putBoolean("pref_has_new_push", true);
        controller.pause();
        Waits.until(() -> notice.get() != null);
        assertFalse(notice.get());
        assertFalse(PrefUtil.getBoolean("pref_has_new_push"));
        assertEquals(newest, PrefUtil.getString("pref_last_push_read_date"));
    }

    /** An entry of the history the app can't read: an empty row with no action, and the others still work. */
    @Test
    public void anUnreadableEntryIsAnEmptyRow() throws Exception {
        // One null entry and one coupon entry. The route is replaced for the history call only,
        // and the relay wraps the reply in its encryption.
        String page = "{\"code\":0,\"message\":\"SUCCESS\",\"result\":{\"totalCount\":2,\"result\":[null,"
                + "{\"completeYmdt\":\"2026-12-01 10:00:00\",\"pushContentTypeCd\":\"COUPON\",\"content\":\"쿠폰 도착\"}]}}";
        server.routes.put("POST /payco/secRequest2Payco/server/push/getPushHistory", call -> server.relay.encrypted(new JSONObject(page)));
        PushListActivity list = open().get();
        assertEquals(2, list.adapter.getCount());
        // The null row starts nothing, yet the row after it still opens its page.
        assertNull(tap(list, 0));
        assertEquals(CouponActivity.class.getName(), tap(list, 1).getComponent().getClassName());
    }

    @Test
    public void noPushesShowTheEmptyState() throws Exception {
        // With no pushes the screen shows its empty state and hides the list.
        server.relay.pushes.clear();
        PushListActivity list = open().get();
        assertEquals(View.VISIBLE, list.noDataLayout.getVisibility());
        assertEquals(View.GONE, list.listView.getVisibility());
    }
}
