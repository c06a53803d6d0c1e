/*
 * Acts only as a launch step: it sets its layout and starts IntroActivity with CLEAR_TOP, so an
 * existing intro instance is reused with the screens above it closed. Then it finishes itself.
 */
package daldevex.com.kgcdelivery_android.intro;

import android.content.Intent;
import android.os.Bundle;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;

public class StartActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		startActivity(new Intent(this, IntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

}
