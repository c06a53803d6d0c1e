/*
 * Tests the stamp trade history screen. Each test opens it with a ResponseHold built from a stub
 * stamp's JSON, passed as the "responseHold" extra, as My Page does. The tests check row counts on
 * the whole list and on each filter tab, the loading of a further page when the list is scrolled
 * to its end, and the no-data layout shown for a stamp that has no trades.
 */
package daldevex.com.kgcdelivery_android.mypage;

import static daldevex.com.kgcdelivery_android.mypage.Screens.open;
import static daldevex.com.kgcdelivery_android.Waits.quiet;
import static daldevex.com.kgcdelivery_android.mypage.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.model.payco.ResponseHold;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TradeListActivityTest {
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

    /** The history screen of a stamp as My Page opens it. */
    private TradeListActivity history(JSONObject stamp) throws Exception {
        return open(TradeListActivity.class, new Intent().putExtra("responseHold", new ResponseHold(stamp)));
    }

    @Test
    public void showsTradesOfTheStampByTab() throws Exception {
        TradeListActivity history = history(server.membership.stamps.get(0));
        ListView list = history.findViewById(R.id.layout_store_list);
        // The first stub stamp has six trades in the unfiltered first tab.
        assertEquals(6, list.getAdapter().getCount());
        TabLayout tabs = history.findViewById(R.id.tl_tab);
        // Each row holds the expected row count and the first row's type label for tabs 1 to 3,
        // indexed by tab - 1.
        String[][] expected = {{"4", "적립"}, {"1", "적립 취소"}, {"1", "적립 취소(소멸)"}};
        for (int tab = 1; tab <= 3; tab++) {
            // Clicking the tab's view switches the filter; quiet() then waits for the reload
            // before counting rows.
            tabs.getTabAt(tab).view.performClick();
            quiet();
            assertEquals(Integer.parseInt(expected[tab - 1][0]), list.getAdapter().getCount());
            // Passing a null convertView makes the adapter build a fresh row for position 0.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(expected[tab - 1][1], text(row, R.id.tv_type));
        }
        // After the loop the third tab is selected, and its first row shows an empty store name.
        assertEquals("", text(list.getAdapter().getView(0, null, list), R.id.tv_store_name));
    }

    @Test
    public void pagesOnAtTheEndOfTheListAndShowsNoDataWithoutTrades() throws Exception {
        // Adds 110 trades of stamp ST0002, each copying the date of the existing trade at index 6.
        JSONArray trades = server.membership.memberships.get("1000001").getJSONArray("stampTrades");
        for (int i = 0; i < 110; i++) {
            trades.put(new JSONObject().put("stampId", "ST0002").put("saveType", "SAVE").put("tradeType", "GENERAL")
                    .put("stampCount", 1).put("tradeMerchantName", "정관장 분당서현점").put("tradeDate", trades.getJSONObject(6).get("tradeDate")));
        }
        TradeListActivity history = history(server.membership.stamps.get(1));
        ListView list = history.findViewById(R.id.layout_store_list);
        // The first page stops at 100 rows, although more trades exist.
        assertEquals(100, list.getAdapter().getCount());
        // First visible 90 plus 10 visible equals the 100 total, so the last row is on screen. The
        // idle scroll state that follows then requests the next page.
        history.onScroll(list, 90, 10, 100);
        history.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        quiet();
        // 111 rows: the 100 already shown plus 11 more, so ST0002 holds 111 trades, 1 from the
        // stub and 110 added above.
        assertEquals(111, list.getAdapter().getCount());

        // Copies the stamp through toString so the stored stub stamp is not changed, then points
        // the copy at ST0003, which has no trades.
        history = history(new JSONObject(server.membership.stamps.get(1).toString()).put("stampId", "ST0003"));
        assertEquals(View.GONE, history.findViewById(R.id.layout_store_list).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_store_no_data).getVisibility());
    }
}
