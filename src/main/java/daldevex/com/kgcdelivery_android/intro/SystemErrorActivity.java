/*
 * Shows the system error layout with navigation set up through initNavigation. It overrides
 * onRequestFinished with an empty body, so a finished request does nothing on this screen.
 */
package daldevex.com.kgcdelivery_android.intro;

import android.os.Bundle;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;

public class SystemErrorActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_error);

		initNavigation(this, false);
	}

	@Override
	public final void onRequestFinished() {

	}

}
