/*
 * Requests fine and coarse location permissions through a TedPermission builder, copying the
 * caller's listener, deny message and the needRequest, needGpsCheck and needRationale flags onto
 * its fields.
 */
package daldevex.com.kgcdelivery_android.util;

import android.Manifest;
import android.content.Context;

import daldevex.com.kgcdelivery_android.permission.PermissionListener;
import daldevex.com.kgcdelivery_android.permission.TedPermission;

public class PermissionUtil {
    public static void requestLocationPermission(Context context, PermissionListener permissionListener, String denyMessage, boolean needRequest, boolean needGpsCheck, boolean needRationale) {
		TedPermission.Builder builder = TedPermission.create(context);
		builder.permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		builder.denyMessage = denyMessage;
		builder.listener = permissionListener;
		builder.needRequest = needRequest;
		builder.needGpsCheck = needGpsCheck;
		builder.needRationale = needRationale;
		// Starts only after every field is set, so the request runs with the full configuration.
		builder.startPermissionRequest();
	}
}
