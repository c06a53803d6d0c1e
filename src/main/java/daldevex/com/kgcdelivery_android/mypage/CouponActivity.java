package daldevex.com.kgcdelivery_android.mypage;

import android.os.Bundle;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;

/**
 * 쿠폰함 화면. Opened from My Page, the withdraw screen, a COUPON push and the /coupon and
 * /couponRegist deep links with the int extra "type": 1 = coupon list, 2 = coupon registration.
 */
public class CouponActivity extends BaseActivity {
    public int pageType; // 1 : 쿠폰함, 2 : 쿠폰 등록

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        pageType = getIntent().getIntExtra("type", 1);

        setupNavigation(this, false, getString(R.string.title_coupon), 0);
    }
}
