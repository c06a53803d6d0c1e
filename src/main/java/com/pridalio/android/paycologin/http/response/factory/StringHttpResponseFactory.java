package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.api.result.CommonApiResult;
import com.pridalio.android.paycologin.http.response.HttpResponse;

/**
 * {@link StringHttpResponseFactory}
 *
 * ResponseFactory implementation which returns plain String response data.
 */

public class StringHttpResponseFactory extends AbstractHttpResponseFactory<String> {

	/**
	 * Returns a CommonApiResult
	 *
	 * @param httpResponse the response to parse.
	 * @return the ApiResult
	 */
	@Override
	public final ApiResult parseResult(final HttpResponse httpResponse, final JsonParsable parser) {

		//new object
		CommonApiResult json = new CommonApiResult();
		//set data
		json.data = httpResponse.getBody();

		// The body is passed through unparsed and the parser is ignored. A null body gives null
		// data, and nothing here throws JSONException.
		return json;
	}
}
