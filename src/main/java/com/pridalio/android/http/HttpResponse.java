/*
 * Lets HttpClient fill any response type with the status code, message and body.
 */
package com.pridalio.android.http;

public interface HttpResponse {

    void setBody(String body);

    void setCode(int code);

    void setMessage(String message);
}
