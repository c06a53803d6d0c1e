/*
 * Handles the result of the logout API call by parsing the response data into a UserLogout and
 * checking its codes. Parsing errors are caught and logged under the PaycoLoginInstance tag. A
 * failure other than an IOException is logged with its message. An IOException is passed, together
 * with this listener, to a LogoutFailureRunnable run on the UI thread.
 */
package com.pridalio.android.paycologin.auth;

import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserLogout;
import com.pridalio.android.util.UiThreadHelper;

import java.io.IOException;

import org.json.JSONObject;

class LogoutResponseListener implements HttpExecutor.OnResponseListener<JSONObject> {

    LogoutResponseListener() {
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        try {
            UserLogout userLogout = new UserLogout((JSONObject) apiResult.getData());
            // Both the outer resultCode and the nested returnData.loginStatus must be "0". A null
            // code throws and lands in the catch below.
            if (userLogout.resultCode.equals("0") && userLogout.returnData.loginStatus.equals("0")) {
                throw null;
            }
            // Reached when either code is not "0"; getClientId() first runs the manager's
            // checkInitialized().
            PaycoLoginConfig.getClientId();
            throw null;
        } catch (Exception exception) {
            Logger.logErrorWithException("PaycoLoginInstance", exception.getMessage(), exception);
            throw null;
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        if (!(exception instanceof IOException)) {
            Logger.logError("PaycoLoginInstance", "AuthApi.logout() API call onFailure()" + ": "
                    + exception.getLocalizedMessage());
            throw null;
        }
        UiThreadHelper.runOnUiThread(new LogoutFailureRunnable(this, exception));
    }
}
