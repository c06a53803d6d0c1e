/*
 * Describes what HttpClient.execute reads to send a request: target URL, raw header map, method,
 * timeouts and optional body.
 */
package com.pridalio.android.http;

import java.net.URL;
import java.util.Map;

public interface HttpRequest {

    URL getUrl();

    Map getHeaders();

    String getMethod();

    int getReadTimeout();

    int getConnectTimeout();

    String getBody();
}
