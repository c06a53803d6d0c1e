package com.pridalio.android.paycologin.http.request;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * An interface for that handle HttpRequest.
 *
 */

public interface HttpRequest {
    /**
     * Returns the request url.
     *
     * @return url
     */
    String getUrl();

    /**
     * Returns the request parameters.
     *
     * @return the request parameters.
     */
    HashMap getParameters();

    /**
     * Returns the request body.
     *
     * @return the request body.
     */
    JSONObject getBody();

    /**
     * Returns the timeout in milliseconds  on connection.
     *
     * @return the timeout in milliseconds  on connection.
     */
    int getConnectTimeout();

    /**
     * Returns the HttpRequest Header.
     *
     * @return the HttpRequest Header.
     */
    HashMap getHeaders();

    /**
     * Returns the Http Method.
     *
     * @return the Http Method.
     */
    String getMethod();

    /**
     * Returns the timeout in milliseconds  on read.
     *
     * @return the timeout in milliseconds  on read.
     */
    int getReadTimeout();
}
