package com.pridalio.android.paycologin.http.response;

/**
 * An interface for that handle API Response
 *
 */
public interface HttpResponse {

    /**
     * Returns the body string of response
     *
     * @return the body string of response
     */
    String getBody();
}
