/*
 * Builds two asynchronous JSON POST requests under the base URL's payco/member path and sends
 * them. One posts the provider code and client id to getThirdPartyYn.json. The other exchanges a
 * one-time code for a token, along with the local IP and optional terms data. Each method fills a
 * DefaultHttpRequest builder with body fields and headers, then hands the built request to
 * PaycoApiExecutor with a JSON response factory. Results come back through the given listener.
 */
package com.pridalio.android.paycologin.api;

import com.google.gson.JsonElement;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.http.request.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.response.factory.JsonHttpResponseFactory;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberApi {
	
	public static void requestThirdPartyYn(String serviceProviderCode, String clientId, HttpExecutor.OnResponseListener listener) {
		try {
			DefaultHttpRequest.Builder builder = new DefaultHttpRequest.Builder("POST");
			builder.url = UrlManager.buildPath("payco", "member", "getThirdPartyYn.json");
			builder.addBody("serviceProviderCode", serviceProviderCode);
			builder.addBody("serviceClientId", clientId);
			builder.addHeader("Content-Type", "application/json");
			builder.addHeader("User-Agent", AppInfoUtils.getUserAgentInfo() + ";PAYCOLOGINSDK");

			DefaultHttpRequest request = builder.build();

			new PaycoApiExecutor(UrlManager.getBaseUrl()).executeAsync(request, new JsonHttpResponseFactory(), listener);
		} catch (JSONException e) {
			// The listener is not called on this path, so the caller gets no response.
			Logger.logError("MemberApi", e.getMessage());
		}
	}

	public static void requestTokenByOnetimeCode(String serviceProviderCode, String clientId, String onetimecode, boolean needProvisionYn, HttpExecutor.OnResponseListener listener) {
		try {
			DefaultHttpRequest.Builder builder = new DefaultHttpRequest.Builder("POST");
			builder.url = UrlManager.buildPath("payco", "member", "getTokenByOnetimeCode.json");
			builder.addBody("serviceProviderCode", serviceProviderCode);
			builder.addBody("version", "1.0");
			builder.addBody("onetimeCode", onetimecode);
			builder.addBody("targetClientId", clientId);
			builder.addBody("clientIp", AppInfoUtils.getLocalIpAddress());
			builder.addHeader("Content-Type", "application/json");

			// When this is null, neither provision nor terms is added to the body.
			JsonElement terms = JsonUtils.toProvisionJson();

			if(terms != null){
				// The flag only picks the body key: true puts the same terms JSON under provision,
				// false under terms.
				if(needProvisionYn){
					// Re-parsed from Gson's text into an org.json object so it can nest inside the
					// body. A parse failure goes to the catch below.
					JSONObject termsjson = new JSONObject(terms.toString());
					// Creates the body if the earlier addBody calls left it unset.
					if (builder.body == null) {
						builder.body = new JSONObject();
					}
					builder.body.put("provision", termsjson);
				}else{
					JSONObject termsjson = new JSONObject(terms.toString());
					if (builder.body == null) {
						builder.body = new JSONObject();
					}
					builder.body.put("terms", termsjson);
				}
			}
			DefaultHttpRequest request = builder.build();

			new PaycoApiExecutor(UrlManager.getBaseUrl()).executeAsync(request, new JsonHttpResponseFactory(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike requestThirdPartyYn, a build failure here reaches the listener, so the caller
			// hears back even though no request is sent.
			listener.onFailure(e);
		}
	}
}
