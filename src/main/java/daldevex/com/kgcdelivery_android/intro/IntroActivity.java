package daldevex.com.kgcdelivery_android.intro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.deliveryaddr.AddrActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.KgcRequest;
import daldevex.com.kgcdelivery_android.network.KgcResponse;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

/**
 * Splash. Fetches the key that decrypts the server's replies, then opens the permission guide on
 * the first run, the address setup while no delivery address is set, or the main screen.
 */
public class IntroActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		// 응답 복호화 키 요청
		KgcRequest.requestAppWebSeck(this, this);
	}

	@Override
	public final void onResponse(Response response) {
		if (response.api != API.KgcServer.appWebSeck) {
			return;
		}
		// Without the key no reply can be read, so the app closes after the dialog.
		if (!KgcResponse.saveSecretKey(response)) {
			String message = getString("-1".equals(response.code) ? R.string.info_network_is_not_connected : R.string.info_system_error);
			CommonUtil.buildDialog(this, message, null, null, getString(R.string.btn_confirm), new DialogClickListener(0, this)).show();
			return;
		}

		// The guide's first permission request marks it as asked (TedPermission), so it is shown once.
		boolean firstRun = getSharedPreferences("PREFS_NAME_PERMISSION", MODE_PRIVATE)
				.getBoolean("IS_FIRST_REQUEST_" + Manifest.permission.ACCESS_FINE_LOCATION, true);
		startActivity(firstRun ? new Intent(this, AuthActivity.class) : nextIntent(this));
		finish();
	}

	/**
	 * After the guide: the address setup while no delivery address is set, else the main screen.
	 */
	public static Intent nextIntent(Context context) {
		if (!PrefUtil.getBoolean("pref_is_delivery_addr_set")) {
			return new Intent(context, AddrActivity.class);
		}
		MyApplication.instance.showAddrCheckIcon = true;
		return new Intent(context, MainActivity.class);
	}
}
