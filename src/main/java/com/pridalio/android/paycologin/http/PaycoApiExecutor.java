/*
 * Performs HTTP calls against a fixed base URL with HttpURLConnection and turns the reply into an
 * ApiResult through a ResponseFactory. execute blocks and refuses to run on the main thread. It
 * builds the URL from the base plus the request path and query, sends headers and an optional
 * body, and reads the body only on status 200. It throws HttpException when the factory's response
 * is not successful. executeAsync queues execute on one shared single-thread executor, so calls
 * from every instance run one after another, and the listener is called on that worker thread.
 */
package com.pridalio.android.paycologin.http;

import android.net.Uri;
import android.os.Looper;

import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.exception.HttpException;
import com.pridalio.android.paycologin.http.exception.PaycoApiException;
import com.pridalio.android.paycologin.http.request.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.request.HttpRequest;
import com.pridalio.android.paycologin.http.response.DefaultHttpResponse;
import com.pridalio.android.paycologin.http.response.factory.AbstractHttpResponseFactory;
import com.pridalio.android.paycologin.http.response.factory.ResponseFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * HTTP 호출을 위한 HTTPExecutor 클래스
 *
 */
public class PaycoApiExecutor implements HttpExecutor {

    /**
     * API 요청을 위한 ExecutorService
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * HTTP 요청의 기본 URL을 보관하는 매니저 클래스 참조
     */
    public final HttpManager httpManager;

    /**
     * Every request path later replaces the path of this base URL.
     */
    public PaycoApiExecutor(String baseUrl) {
        httpManager = new HttpManager(baseUrl);
    }

    /**
     * {@link ResponseFactory}를 직접 설정하여 파싱하며 request 요청을 수행하고 요청 결과를 ApiResult 객체로 반환하되, 데이터 객체를 조합하여 응답을 파싱하고 반환한다.
     * 메인 스레드에서는 호출할 수 없다.
     *
     * @param request 호출할 HTTP request 객체
     * @param parser  request 호출 파싱을 위한 {@link JsonParsable} 객체
     * @param factory 파싱을 위한 {@link ResponseFactory} 객체
     * @return 데이터 객체가 포함된 호출 결과를 명세에 맞춰 파싱한 ApiResult 객체
     * @throws IOException     HTTP 연결 또는 데이터 입출력이 실패한 경우
     * @throws HttpException   HTTP 응답이 실패한 경우
     * @throws JSONException   ApiResult 객체에서 data 파싱에 실패 한 경우
     */
    public final ApiResult execute(
            HttpRequest request,
            JsonParsable parser,
            ResponseFactory factory) throws HttpException, IOException, JSONException {

        if (request == null) {
            throw new NullPointerException("request cannot be null");
        }

        String message = HttpManager.class.getCanonicalName()
                + "#execute(HttpRequest, Class<T>) method should be called from the worker thread";
        // myLooper is null on a plain worker thread, so only a thread bound to the main looper is
        // rejected.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException(message);
        }

        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        DefaultHttpResponse response;
        try {
            Uri.Builder builder = Uri.parse(httpManager.baseUrl).buildUpon();
            if (request.getUrl() != null) {
                builder.path(request.getUrl());
            }
            Map<?, ?> queryParameters = request.getParameters();
            if (queryParameters != null) {
                for (Map.Entry<?, ?> entry : queryParameters.entrySet()) {
                    // Keys and values are cast to String, so a non-String entry fails with
                    // ClassCastException; values are percent-encoded by the builder.
                    builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
                }
            }
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            // Both timeouts are in milliseconds, and 0 means wait without limit.
            connection.setReadTimeout(request.getReadTimeout());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setRequestMethod(request.getMethod());
            connection.setDoInput(true);
            if ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod())
                    || "PATCH".equals(request.getMethod())) {
                connection.setDoOutput(true);
            }
            // Headers have to be set here, before connect, since request properties cannot be
            // changed once the connection is open.
            Map<?, ?> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<?, ?> entry : headers.entrySet()) {
                    connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }
            connection.connect();

            if (request.getBody() != null) {
                outputStream = connection.getOutputStream();
                if (outputStream != null) {
                    // The body is sent as the bytes of its toString() in the platform default
                    // charset, which is UTF-8 on Android.
                    outputStream.write(request.getBody().toString().getBytes());
                    outputStream.flush();
                }
            }

            // 응답 본문은 200 응답일 때만 읽는다.
            String responseBody = "";
            // Any other status, including other 2xx codes, leaves responseBody empty.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                if (inputStream != null) {
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so a multi-line body is joined into one line.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseBody = stringBuilder.toString();
                }
            }

            // HttpURLConnection caches the status after the first getResponseCode, so reading it
            // again sends no second request.
            response = factory.createResponse(connection.getResponseCode(), connection.getResponseMessage(), responseBody);
        } finally {
            // Runs whether or not the request failed, but an exception from one close skips the
            // closes after it.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        }

        // response is always assigned here, because any exception in the try leaves the method
        // before this point.
        if (!response.isSuccessful()) {
            // E.g. status 404 with message Not Found gives the text "404: Not Found".
            throw new HttpException(response.statusCode + ": " + response.message);
        }
        return factory.parseResult(response, parser);
    }

    /**
     * request 요청을 수행하고 요청 결과를 ApiResult 객체로 반환하되, 데이터 객체를 조합하여 응답을 파싱하고 반환한다.
     */
    public final void executeAsync(final DefaultHttpRequest request, final AbstractHttpResponseFactory factory, final OnResponseListener listener) {
        // The executor is static, so requests from all instances queue on one thread and run in
        // submission order.
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Runs off the main thread, so the main-thread check in execute passes.
                    ApiResult result = execute(request, null, factory);
                    // A result that parsed but reports failure goes to onFailure as a
                    // PaycoApiException.
                    if (result.isSuccessful()) {
                        listener.onResponse(result);
                    } else {
                        String message = "The api result failed.";
                        Object data = result.getData();
                        if (data != null) {
                            // The data's text is appended directly with no separator, e.g. "The
                            // api result failed.{...}".
                            message += data.toString();
                        }
                        listener.onFailure(new PaycoApiException(message));
                    }
                } catch (IOException e) {
                    // Only these three checked types are caught, so a runtime exception ends the
                    // task without calling the listener.
                    listener.onFailure(e);
                } catch (HttpException e) {
                    listener.onFailure(e);
                } catch (JSONException e) {
                    listener.onFailure(e);
                }

            }

        });
    }
}
