/*
 * Plain response holder that HttpClient creates reflectively and fills through the HttpResponse
 * setters, exposing code, message and body through getters.
 */
package com.pridalio.android.http;

import androidx.annotation.Nullable;

public class DefaultHttpResponse implements HttpResponse {
    private int code;
    private String message;
    private String body;


    @Nullable
    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Only status 200 counts as success, so 204 returns false, which matches HttpClient reading a
     * body only for 200.
     */
    public boolean isSuccessful() {
        return code == 200;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}
