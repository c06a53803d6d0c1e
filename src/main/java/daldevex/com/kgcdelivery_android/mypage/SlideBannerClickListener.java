/*
 * Opens the event web page for one slide banner. The listener keeps the banner's row index, and on
 * a tap it sends column 0 of that row of the activity's bannerItems as eventId.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.Intent;
import android.view.View;

import daldevex.com.kgcdelivery_android.webview.EventWebViewActivity;

public final class SlideBannerClickListener implements View.OnClickListener {
    				public final int index;
    				public final MypageMainActivity.SlideAdapter adapter;

    				public SlideBannerClickListener(final MypageMainActivity.SlideAdapter adapter, final int index) {
    									super();
    									this.adapter = adapter;
    									this.index = index;
    				}

    				@Override
    				public final void onClick(final View view) {
    									MypageMainActivity mypageMainActivity = adapter.activity;
    									Intent intent = new Intent(mypageMainActivity, EventWebViewActivity.class);
    									// index must stay inside bannerItems. The array is read
    									// when the tap happens, not when the listener is made.
    									intent.putExtra("eventId", mypageMainActivity.bannerItems[this.index][0]);
    									mypageMainActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    				}
}
