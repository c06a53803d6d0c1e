package com.pridalio.android.paycologin.http.response;

/**
 * {@link DefaultHttpResponse}
 *
 * This class is HttpResponse Class.
 * You can get any parameters of HttpResponse that you build.
 */
public class DefaultHttpResponse implements HttpResponse {

    public int statusCode;
    public String body;
    public String message;

    /**
     * constructor
     */
    public DefaultHttpResponse() {
    }

    /**
     * Only status 200 counts as success, so other 2xx codes such as 201 or 204 return false.
     */
    public final boolean isSuccessful() {
        return (statusCode == 200);
    }

    @Override
    public final String getBody() {
        return body;
    }
}
