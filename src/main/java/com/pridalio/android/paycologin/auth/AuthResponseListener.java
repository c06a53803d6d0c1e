/*
 * Handles the token response of the web login flow for an AuthBaseActivity. The data must be
 * present, its state must equal the expected state, and the parsed access token must be non-empty.
 * Each failed check dismisses the progress dialog, logs the JSON, clears the session and finishes
 * with requestCode as the result. On success the token, display ID and extra info are stored,
 * advertising ID fetching starts, and the activity finishes with resultCode and the refresh token.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Intent;

import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserToken;
import com.pridalio.android.paycologin.preference.UserPreference;
import com.pridalio.android.paycologin.util.AidUtils;
import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;
import com.pridalio.android.paycologin.util.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

class AuthResponseListener implements HttpExecutor.OnResponseListener<JSONObject> {
	public final AuthBaseActivity activity;
	public final int requestCode;
	public final String expectedState;
	public final String extraInfo;
	public final int resultCode;

	/**
	 * The web view activity is kept as an AuthBaseActivity, which the assignment requires it to
	 * extend. requestCode also serves as the result code on every failure path.
	 */
	public AuthResponseListener(PaycoLoginAuthWebViewActivity authActivity, int requestCode, String expectedState, String extraInfo, int resultCode) {
		activity = authActivity;
		this.requestCode = requestCode;
		this.expectedState = expectedState;
		this.extraInfo = extraInfo;
		this.resultCode = resultCode;
	}

	@Override
	public final void onResponse(ApiResult paycoApiResult) {
		try {
			JSONObject tokenData = (JSONObject) paycoApiResult.getData();
			if (tokenData == null) {
				ProgressDialogHelper.dismissProgressDialog();
				PaycoLoginLoggerUtils.logJsonObject("AuthBaseActivity", tokenData,
						"AuthApi.getUserTokenInfos() API call not success:");
				AuthBaseActivity.finishActivityWithResult(activity, requestCode);
				return;
			}

			// A missing "state" key makes getString throw JSONException, which the catch below
			// handles the same way as a mismatch.
			String state = tokenData.getString("state");
			if (StringUtils.isEmpty(state) || !state.equals(expectedState)) {
				ProgressDialogHelper.dismissProgressDialog();
				PaycoLoginLoggerUtils.logJsonObject("AuthBaseActivity", tokenData,
						"AuthState does not match.");
				AuthBaseActivity.finishActivityWithResult(activity, requestCode);
				return;
			}

			UserToken token = new UserToken(tokenData);
			if (StringUtils.isEmpty(token.accessToken)) {
				ProgressDialogHelper.dismissProgressDialog();
				PaycoLoginLoggerUtils.logJsonObject("AuthBaseActivity", tokenData,
						"AuthApi.getUserTokenInfos() API call not success:");
				AuthBaseActivity.finishActivityWithResult(activity, requestCode);
				return;
			}

			// Extra info goes both to the static field and to UserPreference under "extra_info",
			// which PaycoLoginInstance.initialize() reads back on a later start.
			PaycoLoginInstance.getInstance().saveLoginInfo(token.expiresIn, token.accessToken, token.displayId);
			PaycoLoginInstance.getInstance();
			PaycoLoginInstance.extraInfo = extraInfo;
			UserPreference.getInstance().putValue(extraInfo, "extra_info");
			AidUtils.fetchAdvertisingId(activity);

			// The refresh token is returned only in the result intent under "refresh_token";
			// saveLoginInfo does not store it.
			Intent intent = new Intent();
			intent.putExtra("refresh_token", token.refreshToken);
			activity.setResultAndFinish(resultCode, intent);
		} catch (Exception e) {
			Logger.logErrorWithException("AuthBaseActivity", e.getMessage(), e);
			ProgressDialogHelper.dismissProgressDialog();
			AuthBaseActivity.finishActivityWithResult(activity, requestCode);
		}
	}

	@Override
	public final void onFailure(Exception exception) {
		ProgressDialogHelper.dismissProgressDialog();
		// An I/O failure while offline shows the network dialog and leaves the activity open.
		// Every other failure is logged and ends the flow with requestCode.
		if (exception instanceof IOException && !NetworkStateUtils.isNetworkConnected(activity)) {
			PaycoLoginUtils.showNetworkUnavailableDialog(activity);
			return;
		}
		
		Logger.logError("AuthBaseActivity", "AuthApi.getUserTokenInfos() API call onFailure()" + ":" + exception.getLocalizedMessage());
		AuthBaseActivity.finishActivityWithResult(activity, requestCode);
	}
}
