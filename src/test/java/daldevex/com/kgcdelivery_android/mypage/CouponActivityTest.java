/*
 * Checks the two coupon deep links. For each link, the cached URI on the application is resolved
 * by CommonUtil into an intent for CouponActivity. That intent is opened through Screens.open, and
 * the screen must carry page type 1 for /coupon and 2 for /couponRegist under the same title.
 */
package daldevex.com.kgcdelivery_android.mypage;

import static daldevex.com.kgcdelivery_android.mypage.Screens.open;
import static daldevex.com.kgcdelivery_android.mypage.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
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
    public void couponAndCouponRegistLinksOpenTheCouponBoxOfTheirType() throws Exception {
        // Indexed by type minus one: type 1 gives "/coupon" and type 2 gives "/couponRegist".
        String[] paths = {"/coupon", "/couponRegist"};
        for (int type = 1; type <= 2; type++) {
            MyApplication.instance.cachedUri = Uri.parse("kgcdelivery://kgcapp" + paths[type - 1]);
            // Resolves the URI cached on the application just above, not an intent passed in.
            Intent link = CommonUtil.resolveDeepLinkIntent(RuntimeEnvironment.getApplication());
            assertEquals(CouponActivity.class.getName(), link.getComponent().getClassName());
            CouponActivity coupons = open(CouponActivity.class, link);
            assertEquals(type, coupons.pageType);
            assertEquals(coupons.getString(R.string.title_coupon), text(coupons, R.id.tv_nav_title));
        }
    }
}
