/*
 * Tests the order history screen against a stub server. Signed-in tests wait until the sign-in
 * check and the banner have both loaded, then inspect the activity's fields, build rows through
 * its adapter, and click views to see which activity each click starts. The stub orders give one
 * case per row: ORD1001 accepted, ORD1002 completed a day ago, ORD1003 rated, ORD1004 canceled at
 * a closed shop, and ORD1005 completed five days ago. Scrolling to the end loads the second page
 * of the twelve orders.
 */
package daldevex.com.kgcdelivery_android.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.webview.EventWebViewActivity;
import daldevex.com.kgcdelivery_android.webview.KcpWebViewActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderListMainActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // Waits for pending requests to answer before stopping the server they are talking to.
        Waits.quiet();
        server.stop();
    }

    private OrderListMainActivity openSignedIn() throws Exception {
        TestSupport.signIn(server);
        OrderListMainActivity activity = Robolectric.buildActivity(OrderListMainActivity.class).setup().get();
        // Both conditions must hold before the test goes on: needsLogin has cleared and the banner
        // answer has made the banner visible.
        Waits.until(() -> !activity.needsLogin && activity.findViewById(R.id.fl_banner).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The row the list shows for the order at position, as the ListView asks the adapter for it. */
    private static View row(OrderListMainActivity activity, int position) {
        return activity.adapter.getView(position, null, activity.orderListView);
    }

    /**
     * Returns the activity the click started, or null when it started none.
     */
    private static Intent click(OrderListMainActivity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ordersLoadTenAPageWithShopStateAndBannerAndScrollLoadsTheRest() throws Exception {
        OrderListMainActivity activity = openSignedIn();
        // Twelve orders exist in total, but only the first ten are loaded.
        assertEquals(12, activity.totalCount);
        assertEquals(10, activity.adapter.getCount());
        assertEquals("ORD1001", activity.orderList.get(0).orderNo);
        // Each order carries its shop's open state, and the shop of the fourth order is closed.
        assertEquals(Constants.OpenState.close, activity.orderList.get(3).openState);   // S0004 is closed
        assertEquals(Constants.OpenState.open, activity.orderList.get(1).openState);

        Intent event = click(activity, activity.findViewById(R.id.fl_banner));
        assertEquals(EventWebViewActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("EV00001", event.getStringExtra("eventId"));

        // the last row comes on screen and the fling comes to rest
        activity.orderListView.setSelection(activity.adapter.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        activity.onScrollStateChanged(activity.orderListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Waits.until(() -> activity.adapter.getCount() == 12 && !activity.loading);
        assertEquals("ORD1012", activity.orderList.get(11).orderNo);
        assertEquals(Constants.OpenState.close, activity.orderList.get(11).openState);   // S0011 is closed
        // Loading page 2 does not change the shop state already set on page 1 rows.
        assertEquals(Constants.OpenState.open, activity.orderList.get(1).openState);    // page 1 keeps its state
    }

    @Test
    public void rowButtonsOpenShopReceiptReorderAndReviewPages() throws Exception {
        OrderListMainActivity activity = openSignedIn();

        Intent shop = click(activity, row(activity, 0).findViewById(R.id.ll_store));
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0001", shop.getStringExtra("shopId"));

        Intent receipt = click(activity, row(activity, 0).findViewById(R.id.ll_receipt));
        assertEquals(KcpWebViewActivity.class.getName(), receipt.getComponent().getClassName());
        // The type extra selects the web page: 1 for the receipt, 2 for writing a review, 3 for
        // showing one.
        assertEquals(1, receipt.getIntExtra("type", 0));
        assertEquals("ORD1001", receipt.getStringExtra("pageKey"));

        // ORD1002: completed a day ago at an open shop, not rated
        Intent reorder = click(activity, row(activity, 1).findViewById(R.id.ll_reorder));
        assertEquals(MainActivity.class.getName(), reorder.getComponent().getClassName());
        assertEquals("ORD1002", reorder.getStringExtra("reorderNo"));
        Intent write = click(activity, row(activity, 1).findViewById(R.id.ll_star));
        assertEquals(2, write.getIntExtra("type", 0));
        assertEquals("ORD1002", write.getStringExtra("pageKey"));
        assertEquals("S0002", write.getStringExtra("shopId"));

        // ORD1003 is rated: its review opens
        Intent review = click(activity, row(activity, 2).findViewById(R.id.ll_star));
        assertEquals(3, review.getIntExtra("type", 0));
        assertEquals("ORD1003", review.getStringExtra("pageKey"));

        // ORD1004's shop is closed and ORD1001 is not completed: no reorder
        assertNull(click(activity, row(activity, 3).findViewById(R.id.ll_reorder)));
        assertNull(click(activity, row(activity, 0).findViewById(R.id.ll_reorder)));
    }

    @Test
    public void reviewStateOfEachRow() throws Exception {
        OrderListMainActivity activity = openSignedIn();
        String give = activity.getString(R.string.btn_give_star);
        // ORD1001 accepted: too early
        View early = row(activity, 0);
        assertEquals(activity.getString(R.string.info_you_cannot_check_star_yet), text(early, R.id.tv_review_info));
        assertEquals(View.VISIBLE, early.findViewById(R.id.tv_review_info).getVisibility());
        // The accepted order's star area has no click listener, so it cannot be tapped.
        assertFalse(early.findViewById(R.id.ll_star).hasOnClickListeners());
        // ORD1002 completed a day ago: can write
        View open = row(activity, 1);
        assertEquals(give, text(open, R.id.tv_star_rate));
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv_recommand_star).getVisibility());
        // ORD1003 rated: written
        assertEquals(activity.getString(R.string.btn_show_star), text(row(activity, 2), R.id.tv_star_rate));
        // ORD1004 canceled: nothing to say
        assertEquals(View.GONE, row(activity, 3).findViewById(R.id.tv_review_info).getVisibility());
        // ORD1005 completed five days ago: the window has passed (in the row view ORD1001 had)
        View passed = activity.adapter.getView(4, early, activity.orderListView);
        assertEquals(activity.getString(R.string.info_review_can_write_in_3_days), text(passed, R.id.tv_review_info));
        assertEquals(give, text(passed, R.id.tv_star_rate));
        assertEquals(View.VISIBLE, passed.findViewById(R.id.tv_review_info).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.iv_recommand_star).getVisibility());
        assertFalse(passed.findViewById(R.id.ll_star).hasOnClickListeners());
    }

    @Test
    public void signedOutShowsTheLoginPromptAndItsButton() throws Exception {
        // Built without signing in, so the login prompt replaces the list.
        OrderListMainActivity activity = Robolectric.buildActivity(OrderListMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login_container).getVisibility());
        assertEquals(View.GONE, activity.orderListView.getVisibility());
        Intent login = click(activity, activity.findViewById(R.id.tv_btn_login));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
