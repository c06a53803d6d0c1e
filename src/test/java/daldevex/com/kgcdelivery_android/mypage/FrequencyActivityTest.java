/*
 * Drives the frequency screen against the server that TestSupport starts, with member 1000001
 * signed in before each test and the server stopped after it. The first test checks the card's
 * saving period, its level rows with filled stamps, and the history list that each tab reloads.
 * The second grows the member's trades past one page and checks that reaching the end of the list
 * fetches the rest. quiet() is called after each action that sends a request, so the answer has
 * landed before anything is asserted.
 */
package daldevex.com.kgcdelivery_android.mypage;

import static daldevex.com.kgcdelivery_android.mypage.Screens.open;
import static daldevex.com.kgcdelivery_android.Waits.quiet;
import static daldevex.com.kgcdelivery_android.mypage.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FrequencyActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so the trades the second test adds never reach the first.
        server = TestSupport.startServer();
        TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts the true entries in a level row's stamp adapter list, which is how many stamps that
     * level shows filled; it reads StampAdapter.mImageList directly, so it depends on that field.
     */
    private static int filled(View step) {
        return Collections.frequency(((FrequencyActivity.StampAdapter) ((RecyclerView) step.findViewById(R.id.rv_stamp))
                .getAdapter()).mImageList, true);
    }

    @Test
    public void showsCardLevelsStickersAndHistoryByTab() throws Exception {
        FrequencyActivity card = open(FrequencyActivity.class, new Intent());
        assertEquals("정관장 프리퀀시", text(card, R.id.tv_title));
        // The expected period comes from the server's own dates: the first ten characters, the
        // date part, with dashes turned into dots (e.g. "2024-01-01T…" gives "2024.01.01"), joined
        // by a hyphen.
        String start = server.membership.frequency.getString("savingStartYmdt").substring(0, 10).replace('-', '.');
        String end = server.membership.frequency.getString("savingEndYmdt").substring(0, 10).replace('-', '.');
        assertEquals(start + "-" + end, text(card, R.id.tv_date));
        // 7 stickers saved, 1 cancelled: the first level's 5 filled, 1 of the second's
        LinearLayout levels = card.findViewById(R.id.layout_frequency);
        assertEquals(2, levels.getChildCount());
        assertEquals("1단계", text(levels.getChildAt(0), R.id.tv_step));
        assertEquals("10개 적립 시 홍삼정 에브리타임", text(levels.getChildAt(1), R.id.tv_step_text));
        assertEquals(5, filled(levels.getChildAt(0)));
        assertEquals(1, filled(levels.getChildAt(1)));

        ListView history = card.findViewById(R.id.list_view);
        // The default tab lists every trade: seven saves plus one cancellation gives 8 rows.
        assertEquals(8, history.getAdapter().getCount());
        TabLayout tabs = card.findViewById(R.id.tl_tab);
        // at the default screen size an upward drag on the list's top rows scrolls the card and tabs away: the
        // whole list is then on screen, below the bar
        View screen = card.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        // A drag at x 160 from y 460 up to y 20 in steps of 20, 16 ms apart, sent through the
        // decor view so every scrolling parent sees it as a finger would.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 460, 0));
        for (int y = 440; y >= 20; y -= 20) {
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time += 16, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time += 16, MotionEvent.ACTION_UP, 160, 20, 0));
        Waits.idle();
        Rect shown = new Rect();
        assertTrue(history.getGlobalVisibleRect(shown));
        // Visible height equal to the full height means no part of the list is cut off by the bar
        // or the screen edge.
        assertEquals(history.getHeight(), shown.height());
        assertTrue(shown.height() > screen.getHeight() * 3 / 4);
        // Tab index 2 lists only the cancelled trade, so one row is expected.
        tabs.getTabAt(2).view.performClick();
        // the list is laid out again, a pixel taller, before the tab's page arrives
        history.layout(history.getLeft(), history.getTop(), history.getRight(), history.getBottom() + 1);
        quiet();
        // The single row must come from the new page and not from the earlier rows.
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("적립 취소", text(row, R.id.tv_type));
        assertEquals("정관장 수원인계점", text(row, R.id.tv_store_name));
        // Tab index 1 lists only the saves, so seven rows.
        tabs.getTabAt(1).view.performClick();
        quiet();
        assertEquals(7, history.getAdapter().getCount());
        assertEquals("적립", text(history.getAdapter().getView(0, null, history), R.id.tv_type));
    }

    @Test
    public void historyPagesOnFromTheLastTradeAtTheEndOfTheList() throws Exception {
        // Adds trades with seq 9 to 130, 122 entries, so with the first eight the member has 130.
        JSONArray trades = server.membership.memberships.get("1000001").getJSONArray("frequencyTrades");
        for (int seq = 9; seq <= 130; seq++) {
            trades.put(new JSONObject().put("frequencyHistorySeq", seq).put("frequencyTradeType", "SAVE")
                    .put("merchantNm", "정관장 수원영통점").put("savingStickerCount", 1).put("tradeYmdt", "2024-01-01T10:00:00"));
        }
        FrequencyActivity card = open(FrequencyActivity.class, new Intent());
        ListView history = card.findViewById(R.id.list_view);
        // Only the first 100 of the 130 trades arrive with the opening page.
        assertEquals(100, history.getAdapter().getCount());

        // Calls the scroll callbacks directly: first visible 90 plus 10 visible equals the total
        // of 100, so the last row is on screen; the idle state that follows is what asks for the
        // next page.
        card.onScroll(history, 90, 10, 100);
        card.onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        quiet();
        // The remaining 30 trades are appended: 100 + 30 = 130.
        assertEquals(130, history.getAdapter().getCount());
    }
}
