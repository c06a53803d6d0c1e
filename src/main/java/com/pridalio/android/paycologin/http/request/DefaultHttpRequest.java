package com.pridalio.android.paycologin.http.request;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link com.pridalio.android.paycologin.http.request.HttpRequest}
 *
 * This class is HttpRequest Class.
 * You can get any parameters of Http Request that you build.
 */
public class DefaultHttpRequest implements HttpRequest {

    public final String url;
    public final HashMap parameters;
    public final HashMap headers;
    public final JSONObject body;
    public final int connectTimeout;
    public final int readTimeout;
    public final String method;

    /**
     * constructor
     * @param builder the builder holding the request values
     */
    public DefaultHttpRequest(Builder builder) {
        // The maps and body are the builder's own objects, not copies. Parameters, headers or body
        // never added stay null here.
        this.url = builder.url;
        this.method = builder.method;
        // Both timeouts are fixed at 5 * 1000 = 5000 milliseconds, and the builder offers no way
        // to change them.
        this.readTimeout = 5 * 1000;
        this.connectTimeout = 5 * 1000;
        this.headers = builder.headers;
        this.body = builder.body;
        this.parameters = builder.parameters;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final HashMap getParameters() {
        return parameters;
    }

    @Override
    public final HashMap getHeaders() {
        return headers;
    }

    @Override
    public final JSONObject getBody() {
        return body;
    }

    @Override
    public final int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public final String getMethod() {
        return method;
    }

    @Override
    public final int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Build class
     */
    public static class Builder {

        public final String method;
        public String url;
        public HashMap parameters;
        public HashMap headers;
        public JSONObject body;

        /**
         * constructor
         * @param method the Http Method
         */
        public Builder(String method) {
            this.method = method;
        }

        /**
         * set parameters
         * @param key parameter name
         * @param value parameter value
         */
        public final void addParameter(String key, String value) {
            // Created on first use, so a request with no parameters keeps a null map. A repeated
            // key replaces the earlier value.
            if (this.parameters == null) {
                parameters = new HashMap();
            }
            parameters.put(key, value);
        }

        /**
         * set HttpRequest Header
         * @param key header name
         * @param value header value
         */
        public final void addHeader(String key, String value) {
            // Created on first use, so a request with no headers keeps a null map. A repeated key
            // replaces the earlier value.
            if (this.headers == null) {
                headers = new HashMap();
            }
            headers.put(key, value);
        }

        /**
         * set JSON body
         * @param key body field name
         * @param value body field value
         */
        public final void addBody(String key, String value) throws JSONException {
            // Created on first use, so a request with no body fields keeps a null body. A repeated
            // key replaces the earlier value.
            if (this.body == null) {
                body = new JSONObject();
            }
            body.put(key, value);
        }

        /**
         * Build HttpRequest.
         * @return the built request
         */
        public final DefaultHttpRequest build() {
            // Only the method is checked, and an empty method is rejected with the same message. A
            // null url still builds.
            if (this.method == null
                    || this.method.isEmpty()) {
                throw new IllegalArgumentException("method cannot be null");
            }
            return new DefaultHttpRequest(this);
        }
    }
}
