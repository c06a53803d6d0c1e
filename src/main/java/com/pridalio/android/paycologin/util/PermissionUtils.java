/*
 * Pairs a permission-name array with a request code in final fields, so a permission request can
 * be passed around as one value.
 */
package com.pridalio.android.paycologin.util;

/** Permission 요청 관련 클래스 */
public class PermissionUtils {

	public static class Request {
		public final int requestCode;
		public final String[] permissions;

		public Request(String[] permissions, int requestCode) {
			this.requestCode = requestCode;
			this.permissions = permissions;
		}
	}
}
