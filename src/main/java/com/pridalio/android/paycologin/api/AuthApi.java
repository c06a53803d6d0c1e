package com.pridalio.android.paycologin.api;

import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.http.request.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.response.factory.JsonHttpResponseFactory;

public class AuthApi {

	/**
	 * Asynchronous GET of the web host's /oauth2.0/token: exchanges the authorization code of the
	 * login page for the user's tokens with the configured client id and secret. The state is sent
	 * along; the reply must carry it back, since the listener checks it.
	 */
	public static void getUserTokenInfos(String code, String state, HttpExecutor.OnResponseListener listener) {
		PaycoLoginManager paycoLoginManager = PaycoLoginManager.getInstance();
		paycoLoginManager.checkInitialized();

		DefaultHttpRequest.Builder builder = new DefaultHttpRequest.Builder("GET");
		builder.url = UrlManager.buildPath("oauth2.0", "token");
		builder.addParameter("grant_type", "authorization_code");
		builder.addParameter("client_id", PaycoLoginConfig.getClientId());
		builder.addParameter("client_secret", paycoLoginManager.configuration.clientSecret);
		builder.addParameter("code", code);
		builder.addParameter("state", state);

		new PaycoApiExecutor(UrlManager.getSiteUrl()).executeAsync(builder.build(), new JsonHttpResponseFactory(), listener);
	}
}
