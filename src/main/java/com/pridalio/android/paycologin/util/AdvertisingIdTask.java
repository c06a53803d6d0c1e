/*
 * Reads the device advertising id in the background and, when one is available and ad tracking is
 * not limited, sends it to the member exid endpoint with the current access token and client id.
 * doInBackground always returns a String, either the id or "". onPostExecute runs on the main
 * thread and fires the asynchronous GET, whose outcome goes to AdvertisingIdSaveListener.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.pridalio.android.gms.AdvertisingIdFetcher;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.http.request.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.response.factory.StringHttpResponseFactory;
import com.pridalio.android.paycologin.log.Logger;

final class AdvertisingIdTask extends AsyncTask {
    /**
     * Holds the launching Activity, but only its application context is used in the background
     * step.
     */
    public final Context context;

    @Override
    public final Object doInBackground(Object[] params) {
        AdvertisingIdFetcher.AdvertisingResult info = null;
        try {
            info = AdvertisingIdFetcher.getAdvertisingIdInfo(context.getApplicationContext());
            // When tracking is limited the task returns "", so no request is made.
            if (info.limitAdTracking) {
                return "";
            }
        } catch (Exception e) {
            // Any exception from the lookup, including a null result, also ends in "" and no
            // request.
            Logger.logErrorWithException("AidUtils", e.getMessage(), e);
            return "";
        }
        String advertisingId = info.advertisingId;
        // A null or empty id becomes "", so onPostExecute's cast always sees a non-null String.
        return !StringUtils.isEmpty(advertisingId) ? advertisingId : "";
    }

    public AdvertisingIdTask(Activity activity) {
        this.context = activity;
    }

    @Override
    public final void onPostExecute(Object result) {
        String advertisingId = (String) result;
        // The request is skipped when the id is empty.
        if (StringUtils.isNotEmpty(advertisingId)) {
            AdvertisingIdSaveListener advertisingIdSaveListener = new AdvertisingIdSaveListener();
            DefaultHttpRequest.Builder builder = new DefaultHttpRequest.Builder("GET");
            builder.url = UrlManager.buildPath("payco", "member", "exid");
            PaycoLoginInstance.getInstance();
            // The token comes from PaycoLoginInstance's static field at the moment the request is
            // built.
            builder.addHeader("access_token", PaycoLoginInstance.accessToken);
            builder.addHeader("client_id", PaycoLoginConfig.getClientId());
            builder.addParameter("sid", "payco_app");
            builder.addParameter("aid", advertisingId);
            builder.addParameter("toast_bid", "donotsetcookie");
            new PaycoApiExecutor(UrlManager.getBaseUrl()).executeAsync(builder.build(), new StringHttpResponseFactory(), advertisingIdSaveListener);
        }
    }
}
