/*
 * Holds the URL, method and timeouts of an HTTP request and exposes them through the HttpRequest
 * getters that HttpClient.execute reads. The nested Builder checks the URL and method before
 * copying its fields into a new request, although the request's own public fields can still be
 * assigned directly.
 */
package com.pridalio.android.http;

import com.pridalio.android.util.Validate;

import java.net.URL;
import java.util.Map;

public class DefaultHttpRequest implements HttpRequest {

    public URL url;
    public String method;
    public int readTimeout;
    public int connectTimeout;

    @Override
    public final URL getUrl() {
        return url;
    }

    @Override
    public final Map getHeaders() {
        // No headers are supplied, so HttpClient skips its header loop for these requests.
        return null;
    }

    @Override
    public final String getMethod() {
        return method;
    }

    @Override
    public final int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public final int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public final String getBody() {
        // A null body means HttpClient opens no output stream and writes nothing.
        return null;
    }

    public static class Builder {
        public URL url;
        public String method;
        public int readTimeout;
        public int connectTimeout;

        public final DefaultHttpRequest build() {
            // Both checks run before the request object is created. Timeouts are copied unchecked;
            // left at 0 they reach HttpURLConnection, where 0 means no timeout.
            Validate.requireNonNull(url, "Url cannot be null.");
            Validate.requireNotEmpty("Method cannot be null or empty.", method);
            DefaultHttpRequest request = new DefaultHttpRequest();
            request.url = url;
            request.method = method;
            request.readTimeout = readTimeout;
            request.connectTimeout = connectTimeout;
            return request;
        }

    }
}
