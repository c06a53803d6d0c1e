/*
 * Builds a DefaultHttpResponse from a status code, message and body, while each subclass supplies
 * parseResult to turn that response into an ApiResult.
 */
package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.response.DefaultHttpResponse;

/**
 * {@link AbstractHttpResponseFactory}
 *
 * Base ResponseFactory that creates DefaultHttpResponse objects.
 */

public abstract class AbstractHttpResponseFactory<T> implements ResponseFactory<T> {

	@Override
	public final DefaultHttpResponse createResponse(int responseCode, String responseMessage, String responseBody) {
		
		DefaultHttpResponse httpResponse = new DefaultHttpResponse();
	    
	    // isSuccessful on the response is true only when this code is 200, so a 201 counts as
	    // unsuccessful.
	    httpResponse.statusCode = responseCode;
	    httpResponse.message = responseMessage;
	    httpResponse.body = responseBody;
	    
	    return httpResponse;
	}
}
