/*
 * Receives the outcome of a member profile request. An unsuccessful result, or a successful one
 * without data, becomes a PaycoLoginError carrying the result's code and message plus a fixed
 * description. A transport failure becomes a PaycoLoginError built from the exception's localized
 * message.
 */
package com.pridalio.android.paycologin.api.task;

import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;

class MemberProfileResponseListener implements HttpExecutor.OnResponseListener<PaycoMemberProfile> {

	@Override
	public final void onResponse(ApiResult apiResult) {
		if (!apiResult.isSuccessful()) {
			PaycoLoginError.create(apiResult.getCode(), apiResult.getMessage(),
					"This error occurred while communicating with the payco api server.");
			throw null;
		}
		if (apiResult.getData() != null) {
			throw null;
		}
		PaycoLoginError.create(apiResult.getCode(), apiResult.getMessage(), "result data is empty.");
		throw null;
	}

	@Override
	public final void onFailure(Exception exception) {
		new PaycoLoginError(exception.getLocalizedMessage());
		throw null;
	}
}
