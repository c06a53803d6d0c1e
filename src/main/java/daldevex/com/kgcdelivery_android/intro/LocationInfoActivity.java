/*
 * Shows the location service notice screen. After the layout and navigation are set up, the terms
 * icon opens the common web view on page type 3. The confirm button opens whichever screen
 * IntroActivity.nextIntent picks and closes this one.
 */
package daldevex.com.kgcdelivery_android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.webview.CommonWebViewActivity;

/**
 * 위치기반 서비스 이용 안내: the last step of the first-run guide, after the permission requests.
 */
public class LocationInfoActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_info);
		initNavigation(this, false);
	}

	/**
	 * The two views get their click listeners here rather than in onCreate, so taps do nothing
	 * until this callback runs.
	 */
	@Override
	public final void onRequestFinished() {
		findViewById(R.id.iv_terms).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_terms) {
			// 위치기반 서비스 이용약관
			Intent intent = new Intent(this, CommonWebViewActivity.class);
			intent.putExtra("intentKeyPageType", 3);
			startActivity(intent);
		} else if (id == R.id.tv_confirm) {
			startActivity(IntroActivity.nextIntent(this));
			// Finishing means going back from the next screen does not return to this notice.
			finish();
		} else {
			// Any other view id is left to BaseActivity's click handling.
			super.onClick(v);
		}
	}
}
