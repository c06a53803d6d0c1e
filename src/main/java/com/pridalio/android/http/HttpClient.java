/*
 * Performs one blocking HTTP exchange with HttpURLConnection from an HttpRequest and returns the
 * outcome in a response type the caller chooses. execute applies the timeouts, method and headers,
 * connects, writes the body as UTF-8 when one is given, then reads the status line and, only for
 * status 200, the body. The response type is instantiated through its no-argument constructor and
 * filled through the three HttpResponse setters, so any type passed here needs an accessible
 * no-argument constructor. The finally block closes each opened stream and the connection whatever
 * the outcome.
 */
package com.pridalio.android.http;

import com.pridalio.android.util.Validate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Map;

public class HttpClient {

    public static <T extends HttpResponse> T execute(HttpRequest request, Class<T> responseType) throws IOException {
        Validate.checkNotMainThread(HttpClient.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
        if (request == null) {
            throw new NullPointerException("request cannot be null");
        }

        HttpURLConnection conn = null;
        BufferedReader in = null;
        InputStreamReader isr = null;
        InputStream is = null;
        OutputStreamWriter osw = null;
        BufferedWriter out = null;
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) request.getUrl().openConnection();
            conn.setReadTimeout(request.getReadTimeout());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setRequestMethod(request.getMethod());
            conn.setDoInput(true);
            // Output is enabled only for POST, and getOutputStream requires it, so a request that
            // returns a non-null body must use POST.
            if ("POST".equals(request.getMethod())) {
                conn.setDoOutput(true);
            }
            Map headers = request.getHeaders();
            if (headers != null) {
                // The header map is raw, so each entry is cast to String pairs; a non-String key
                // or value fails with ClassCastException.
                for (Object entry : headers.entrySet()) {
                    Map.Entry<String, String> header = (Map.Entry<String, String>) entry;
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Must follow every setRequestProperty call, because request headers cannot be changed
            // once the connection is open.
            conn.connect();
            String requestBody = request.getBody();
            if (requestBody != null) {
                os = conn.getOutputStream();
                if (os != null) {
                    osw = new OutputStreamWriter(os, "UTF-8");
                    out = new BufferedWriter(osw);
                    out.write(requestBody);
                    out.flush();
                }
            }

            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            String responseBody = null;
            // Any other status, including other 2xx codes, leaves the body null and skips
            // getInputStream, which throws for error statuses.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                if (is != null) {
                    isr = new InputStreamReader(is);
                    in = new BufferedReader(isr);
                    String inputLine;
                    StringBuilder body = new StringBuilder();
                    // readLine strips line terminators and lines are joined without separators, so
                    // a body of "a\nb" becomes "ab".
                    while ((inputLine = in.readLine()) != null) {
                        body.append(inputLine);
                    }
                    responseBody = body.toString();
                }
            }

            try {
                // Reflection failures, such as a missing accessible no-argument constructor, are
                // wrapped in IllegalStateException instead of being reported as IOException.
                T response = responseType.newInstance();
                response.setCode(responseCode);
                response.setMessage(responseMessage);
                response.setBody(responseBody);
                return response;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } finally {
            // Readers and writers are closed from the outermost wrapper inward, each in its own
            // try so one failing close does not skip the rest; close errors are only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs last, after every stream is closed, and is skipped when openConnection itself
            // threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
