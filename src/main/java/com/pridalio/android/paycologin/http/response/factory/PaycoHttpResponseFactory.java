package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.api.result.PaycoApiResult;
import com.pridalio.android.paycologin.http.response.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link PaycoHttpResponseFactory}
 *
 * ResponseFactory implementation which parses the Payco API response format.
 */

public class PaycoHttpResponseFactory<T> extends AbstractHttpResponseFactory<T> {

	/**
	 * Returns a PaycoApiResult by parsing JSONObject data.
	 *
	 * @param httpResponse the response to parse.
	 * @return the PaycoApiResult
	 */
	@Override
	public final ApiResult parseResult(final HttpResponse httpResponse, final JsonParsable parser) throws JSONException {

		String responseStr = httpResponse.getBody();
		//new object
		PaycoApiResult apiResult = new PaycoApiResult();

		// Parsed outside the try, so a body that is not JSON throws JSONException to the caller
		// instead of reaching the fallback.
		JSONObject json = new JSONObject(responseStr);
		try {
			//get Header
			JSONObject header = json.getJSONObject("header");
			boolean isSuccessful = header.getBoolean("isSuccessful");

			apiResult.code = header.getInt("resultCode");
			apiResult.message = header.getString("resultMessage");
			apiResult.successful = isSuccessful;
			//get Body when response was successful
			if (isSuccessful && parser != null) {
				// A missing data object leaves data null even when the call succeeded.
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					apiResult.data = parser.parse(data);
				}
			}
		} catch (JSONException e) {
			// A missing header field switches to the top-level error_code and message. If those
			// are missing too, JSONException propagates.
			apiResult.successful = false;
			apiResult.code = json.getInt("error_code");
			apiResult.message = json.getString("message");
		}
		return apiResult;
	}
}
