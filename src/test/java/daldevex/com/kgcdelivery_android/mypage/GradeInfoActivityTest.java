/*
 * Checks the grade information screen for a signed-in member: the sentence naming the member and
 * the current grade, the notes, and the grade table the server sends. The sentence is read as a
 * Spanned so that the colour and typeface spans on the name and the grade can be checked by the
 * text they cover. The level prefs are written before the screen opens.
 */
package daldevex.com.kgcdelivery_android.mypage;

import static daldevex.com.kgcdelivery_android.mypage.Screens.open;
import static daldevex.com.kgcdelivery_android.mypage.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.ui.CustomTypefaceSpan;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GradeInfoActivityTest {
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

    @Test
    public void showsCurrentGradeSentenceNotesAndGradeTable() throws Exception {
        // as My Page leaves them after reading the member
        PrefUtil.putEncryptedString("pref_payco_level_cd", "VIP");
        PrefUtil.putEncryptedString("pref_payco_level_nm", "VIP");
        GradeInfoActivity grades = open(GradeInfoActivity.class, new Intent());

        Spanned sentence = (Spanned) ((TextView) grades.findViewById(R.id.tv_pre_comment)).getText();
        assertEquals("김정관님의 현재 등급은 VIP입니다.", sentence.toString());
        // Exactly two colour spans: the first on the member's name in colorPrimary, the second on
        // the grade, which for level code VIP is coloured colorLevel2.
        ForegroundColorSpan[] colours = sentence.getSpans(0, sentence.length(), ForegroundColorSpan.class);
        assertEquals(2, colours.length);
        assertEquals("김정관", span(sentence, colours[0]));
        assertEquals(grades.getColor(R.color.colorPrimary), colours[0].getForegroundColor());
        assertEquals("VIP", span(sentence, colours[1]));
        assertEquals(grades.getColor(R.color.colorLevel2), colours[1].getForegroundColor());
        CustomTypefaceSpan[] bold = sentence.getSpans(0, sentence.length(), CustomTypefaceSpan.class);
        // Joins both covered texts with "|" so one assertion checks both typeface spans and their
        // order.
        assertEquals("김정관|VIP", span(sentence, bold[0]) + "|" + span(sentence, bold[1]));
        assertEquals(2, ((LinearLayout) grades.findViewById(R.id.ll_notice)).getChildCount());

        ListView table = grades.findViewById(R.id.layout_store_list);
        // Four grades in the table; row 1 is VIP, shown with drawable lv_02.
        assertEquals(4, table.getAdapter().getCount());
        View vip = table.getAdapter().getView(1, null, table);
        // getCreatedFromResId gives the resource Robolectric built the drawable from, so the grade
        // icon is checked by its id.
        assertEquals(R.drawable.lv_02, shadowOf(((ImageView) vip.findViewById(R.id.iv_grade)).getDrawable()).getCreatedFromResId());
        assertEquals("최근 3개월 3회 이상 주문", text(vip, R.id.tv_upgrade_condition));
        // The grade's benefits are shown one per line, joined by a newline.
        assertEquals("2000원 할인 쿠폰 X 2\n생일 축하 쿠폰 X 1", text(vip, R.id.tv_title));
        assertEquals("- 생일 7일전 지급", text(vip, R.id.tv_icon_title));
    }

    /**
     * Returns the text a span covers, from its start offset to its end offset.
     */
    private static String span(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
