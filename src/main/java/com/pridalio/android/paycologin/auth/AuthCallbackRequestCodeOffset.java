/*
 * Request codes for the login screens. Each constant's code is 41750 plus its offset, so AGREEMENT
 * gives 41752, and each constant also keeps its legacy code.
 */
package com.pridalio.android.paycologin.auth;

public enum AuthCallbackRequestCodeOffset {
	LOGIN(0, 100),
	JOIN(1, 101),
	AGREEMENT(2, 102),
	VIEW_LOGOUT(3, 103),
	ONETIME(4, 1000);

	private final static int REQUEST_CODE_START = 41750;

	private final int oldRequestCode;
	private final int offset;

	AuthCallbackRequestCodeOffset(int offset, int oldRequestCode) {
		this.offset = offset;
		this.oldRequestCode = oldRequestCode;
	}

	public final int getRequestCode() {
		return REQUEST_CODE_START + offset;
	}

	public final int getOldRequestCode() {
		return oldRequestCode;
	}
}
