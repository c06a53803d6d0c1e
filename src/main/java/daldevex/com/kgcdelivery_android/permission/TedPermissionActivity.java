/*
 * Runs one permission request. onCreate reads the options from the intent and asks only for the
 * permissions not yet granted, first showing a rationale dialog when asked to and the system says
 * one is due. onRequestPermissionsResult checks the grants again; on refusal it may show a dialog
 * that leads to the app's settings page. These paths end in finishWithResult, which closes the
 * activity without animation and gives the outcome to the listener polled from the head of
 * permissionListenerStack.
 */
package daldevex.com.kgcdelivery_android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Deque;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

/**
 * Asks for the permissions TedPermission.Builder put in the intent and answers the listener on top
 * of permissionListenerStack: onPermissionGranted(true) = all granted (and GPS on when a GPS check
 * was asked), onPermissionGranted(false) = granted but GPS off, onPermissionRefused() = a permission
 * was refused.
 */
public class TedPermissionActivity extends Activity
{
	/**
	 * Static and shared across instances. Each finishWithResult polls one listener from the head,
	 * so listeners are used up one per finished request; a null or empty deque means the result
	 * goes to nobody.
	 */
	public static Deque<PermissionListener> permissionListenerStack;

	public String[] permissions;
	public CharSequence denyMessage;
	public CharSequence deniedCloseText;
	public CharSequence rationaleConfirmText;
	public CharSequence settingButtonText;
	public boolean needGpsCheck;
	public boolean needRationale;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		permissions = intent.getStringArrayExtra("permissions");
		denyMessage = intent.getCharSequenceExtra("deny_message");
		deniedCloseText = intent.getCharSequenceExtra("denied_dialog_close_text");
		rationaleConfirmText = intent.getCharSequenceExtra("rationale_confirm_text");
		settingButtonText = intent.getCharSequenceExtra("setting_button_text");
		needGpsCheck = intent.getBooleanExtra("need_gps_check", false);
		needRationale = intent.getBooleanExtra("need_rational", false);
		// The orientation is applied only when the intent carries one; otherwise the activity
		// keeps its default.
		int orientation = intent.getIntExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
		{
			setRequestedOrientation(orientation);
		}

		// Only missing permissions are requested. When all are already granted, the activity
		// finishes at once with no system dialog.
		final String[] denied = deniedPermissions();
		if (denied.length == 0)
		{
			finishWithResult(true);
		}
		else if (needRationale && !CommonUtil.isEmpty(denyMessage) && shouldShowRationale(denied))
		{
			// Asked before and refused: the message says why, then the system asks again.
			CommonUtil.buildDialog(this, denyMessage.toString(), null, null, String.valueOf(rationaleConfirmText),
					(dialog, which) -> ActivityCompat.requestPermissions(this, denied, 10)).show();
		}
		else
		{
			// The request code 10 is not compared in onRequestPermissionsResult, which re-checks
			// every permission instead.
			ActivityCompat.requestPermissions(this, denied, 10);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, requested, grantResults);
		// Re-checks the real grant state rather than reading grantResults. An empty result array
		// therefore counts as refused unless the permissions are in fact granted.
		if (deniedPermissions().length == 0)
		{
			finishWithResult(true);
		}
		else if (!CommonUtil.isEmpty(denyMessage))
		{
			// TedPermission always asks for the settings button
			String settingText = CommonUtil.isEmpty(settingButtonText) ? getString(R.string.tedpermission_setting) : settingButtonText.toString();
			// Both buttons end with refusal. The settings button first opens this app's details
			// page in system settings, since nothing has been granted yet at that point.
			CommonUtil.buildDialog(this, denyMessage.toString(), String.valueOf(deniedCloseText),
					(dialog, which) -> finishWithResult(false),
					settingText,
					(dialog, which) -> {
						startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
						finishWithResult(false);
					}).show();
		}
		else
		{
			// Without a deny message the refusal is reported silently.
			finishWithResult(false);
		}
	}

	public final String[] deniedPermissions()
	{
		ArrayList<String> denied = new ArrayList<>();
		// Keeps the order of the intent's array, so the denied list is requested in that order.
		for (String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
			{
				denied.add(permission);
			}
		}
		return denied.toArray(new String[0]);
	}

	public final boolean shouldShowRationale(String[] denied)
	{
		for (String permission : denied)
		{
			// One permission that wants a rationale is enough to show the dialog for all of them.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
			{
				return true;
			}
		}
		return false;
	}

	public final void finishWithResult(boolean granted)
	{
		// finish comes first and overridePendingTransition(0, 0) removes the closing animation.
		// The listener is then called synchronously, after finish.
		finish();
		overridePendingTransition(0, 0);
		PermissionListener listener = permissionListenerStack == null ? null : permissionListenerStack.poll();
		if (listener == null)
		{
			return;
		}
		if (!granted)
		{
			listener.onPermissionRefused();
		}
		else if (needGpsCheck)
		{
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPS is checked only once all permissions are granted. A missing LocationManager
			// counts as GPS off and gives onPermissionGranted(false).
			listener.onPermissionGranted(locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		}
		else
		{
			listener.onPermissionGranted(true);
		}
	}
}
