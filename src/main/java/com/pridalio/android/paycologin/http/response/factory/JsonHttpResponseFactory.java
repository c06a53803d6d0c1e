package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.api.result.CommonApiResult;
import com.pridalio.android.paycologin.http.response.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link JsonHttpResponseFactory}
 *
 * ResponseFactory implementation which basically returns JSONObject response type.
 */
public class JsonHttpResponseFactory extends AbstractHttpResponseFactory<JSONObject> {

	/**
	 * Returns a CommonApiResult holding the response body parsed as JSONObject.
	 *
	 * @param httpResponse the response to parse.
	 * @return the CommonApiResult
	 */
	@Override
	public final ApiResult parseResult(final HttpResponse httpResponse, final JsonParsable parser) throws JSONException {

		//new object
		CommonApiResult json = new CommonApiResult();
		//set data
		json.data = new JSONObject(httpResponse.getBody());
		// The parser argument is never used. A body that is not a JSON object makes the JSONObject
		// constructor throw JSONException, so this line is reached only for valid JSON.
		return json;
	}
}
