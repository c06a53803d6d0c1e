package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;

/**
 * Handles the advertising id request. Failures are logged with the exception message, and
 * responses are not acted on.
 */
final class AdvertisingIdSaveListener implements HttpExecutor.OnResponseListener<String> {
    @Override
    public final void onFailure(Exception exception) {
        Logger.logError("AidUtils", "Error occurred in saveAid()|response=" + exception.getMessage());
    }

    public AdvertisingIdSaveListener() {
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
    }
}
