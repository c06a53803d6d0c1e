/*
 * Builds and launches a runtime-permission request. create returns a Builder with defaults, partly
 * taken from the context's string resources, and the setters fill in the rest.
 * startPermissionRequest validates the request and packs every setting into an Intent for
 * TedPermissionActivity. It then pushes the listener onto that activity's static deque, starts the
 * activity and records each permission as already requested in shared preferences.
 */
package daldevex.com.kgcdelivery_android.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;

import java.util.ArrayDeque;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

public class TedPermission extends TedPermissionBase
{
	/**
	 * The context must be non-null because the button texts are read from it. The defaults are: no
	 * request, no GPS check, rationale shown and orientation unspecified.
	 */
	public static Builder create(Context context)
	{
		final Builder builder = new Builder();
		builder.needRequest = false;
		builder.needGpsCheck = false;
		builder.needRationale = true;
		builder.context = context;
		builder.deniedDialogCloseText = context.getString(R.string.btn_close);
		builder.rationaleConfirmText = context.getString(R.string.btn_confirm);
		builder.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		return builder;
	}

	public static class Builder extends PermissionBuilder<Builder>
	{
		public final Builder setDeniedMessage(CharSequence denyMessage)
		{
			this.denyMessage = denyMessage;
			return this;
		}

		public final Builder setPermissionListener(PermissionListener listener)
		{
			this.listener = listener;
			return this;
		}

		public final Builder setPermissions(String... permissions)
		{
			// The varargs array is stored as given. Calling this with no arguments stores an empty
			// array, which startPermissionRequest then rejects through CommonUtil.isEmpty.
			this.permissions = permissions;
			return this;
		}

		public final Builder setShowRationale(boolean needRationale)
		{
			this.needRationale = needRationale;
			return this;
		}

        public final void startPermissionRequest()
        {
			// The listener is checked first, so a builder missing both the listener and the
			// permissions reports the listener error.
			if (listener == null)
			{
				throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
			}

			if (CommonUtil.isEmpty(permissions))
			{
				throw new IllegalArgumentException("You must setPermissions() on TedPermission");
			}

			Intent intent = new Intent(context, TedPermissionActivity.class);
			intent.putExtra("permissions", permissions);
			// The cast makes a null literal pick the CharSequence overload of putExtra, since an
			// untyped null would match several overloads.
			intent.putExtra("rationale_title", (CharSequence) null);
			intent.putExtra("rationale_message", (CharSequence) null);
			intent.putExtra("deny_title", (CharSequence) null);
			intent.putExtra("deny_message", denyMessage);
			intent.putExtra("package_name", context.getPackageName());
			intent.putExtra("setting_button", true);
			intent.putExtra("denied_dialog_close_text", deniedDialogCloseText);
			intent.putExtra("rationale_confirm_text", rationaleConfirmText);
			intent.putExtra("setting_button_text", (CharSequence) null);
			intent.putExtra("screen_orientation", screenOrientation);
			intent.putExtra("need_request", needRequest);
			intent.putExtra("is_push_permission", false);
			intent.putExtra("need_gps_check", needGpsCheck);
			intent.putExtra("need_rational", needRationale);
			// NEW_TASK lets startActivity work when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// The deque is created lazily on first use and then shared by every later request.
			if (TedPermissionActivity.permissionListenerStack == null)
			{
				TedPermissionActivity.permissionListenerStack = new ArrayDeque<>();
			}
			// The listener is pushed before the activity is started, so it is already on the deque
			// when TedPermissionActivity runs.
			TedPermissionActivity.permissionListenerStack.push(listener);
			context.startActivity(intent);

			// set permission flag
			for (String p : permissions)
			{
				// Each permission gets its own key, for example
				// "IS_FIRST_REQUEST_android.permission.CAMERA" set to false. apply() writes
				// asynchronously, and the flag is set whatever the user later answers.
				SharedPreferences prefs = context.getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE);
				String key = "IS_FIRST_REQUEST_" + p;
				prefs.edit().putBoolean(key, false).apply();
			}
		}
    }
}
