package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.response.DefaultHttpResponse;
import com.pridalio.android.paycologin.http.response.HttpResponse;

import org.json.JSONException;

/**
 * {@link ResponseFactory}
 *
 *  An interface for creating parsed ApiResponse object.
 */
public interface ResponseFactory<T> {

	/**
	 * Returns a ApiResult by parsing responseBody.
	 *
	 * @param httpResponse the response to parse.
	 * @param parser parser for the result data
	 * @return the ApiResult
	 */
    ApiResult parseResult(HttpResponse httpResponse, JsonParsable parser) throws JSONException;
	
    /**
	 * Create DefaultHttpResponse
	 *
	 * @param responseCode the status code
	 * @param responseBody the body string
	 * @param responseMessage the status message
	 * @return the created response
	 */
	DefaultHttpResponse createResponse(int responseCode, String responseMessage, String responseBody);
}
