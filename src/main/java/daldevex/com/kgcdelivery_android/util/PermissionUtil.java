package daldevex.com.kgcdelivery_android.util;

import android.Manifest;
import android.content.Context;

import daldevex.com.kgcdelivery_android.permission.PermissionListener;
import daldevex.com.kgcdelivery_android.permission.TedPermission;

public class PermissionUtil {
    public static void requestLocationPermission(Context context, PermissionListener permissionListener, String denyMessage, boolean needRequest, boolean needGpsCheck, boolean needRationale) {
		TedPermission.Builder builder = TedPermission.b(context);
		builder.b = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		builder.c = denyMessage;
		builder.a = permissionListener;
		builder.d = needRequest;
		builder.e = needGpsCheck;
		builder.f = needRationale;
		builder.a();
	}
}
