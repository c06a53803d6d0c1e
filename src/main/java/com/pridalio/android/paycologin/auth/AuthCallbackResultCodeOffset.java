/*
 * Result codes returned by the login screens, computed as 49942 plus the constant's offset, so
 * ENV_MATCH_FAIL yields 49951. Offsets run from 0 to 9 without gaps, which keeps the new codes
 * distinct, and each constant also keeps its legacy code.
 */
package com.pridalio.android.paycologin.auth;

public enum AuthCallbackResultCodeOffset {
	SIMPLE_ACCOUNT_FAIL(0, 200),
	LOGIN_FAIL(1, 201),
	JOIN_FAIL(2, 202),
	AGREEMENT_SUCCESS(3, 203),
	VIEW_LOGOUT_SUCCESS(4, 204),
	VIEW_LOGOUT_FAIL(5, 205),
	ONETIME_SUCCESS(6, 2000),
	JOIN_PAYCOAPP_SUCCESS(7, 2001),
	JOIN_THIRD_SDK_SUCCESS(8, 2002),
	ENV_MATCH_FAIL(9, 2003);

	private final static int RESULT_CODE_START = 49942;

	private final int oldResultCode;
	private final int offset;

	AuthCallbackResultCodeOffset(int offset, int oldResultCode) {
		this.offset = offset;
		this.oldResultCode = oldResultCode;
	}

	public final int getResultCode() {
		return RESULT_CODE_START + offset;
	}

	public final int getOldResultCode() {
		return oldResultCode;
	}
}
