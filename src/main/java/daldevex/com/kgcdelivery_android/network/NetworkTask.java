/*
 * Runs the app's HTTP requests. send queues connect on a shared pool of daemon threads and posts
 * the finished Response back to the main looper for the listener. connect opens the connection and
 * applies the Request's headers and the API's method and content type. For any method but GET it
 * writes a body built by buildBody, and it reads the reply with read. An IOException ends in a
 * Response with code "-1" instead of propagating, so the listener still runs.
 */
package daldevex.com.kgcdelivery_android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import daldevex.com.kgcdelivery_android.util.LogUtil;

import org.json.JSONObject;

/**
 * Sends a Request off the main thread and hands the Response to the listener on the main thread.
 * response.code is "0" when the server answered with an HTTP success (even with an empty body),
 * otherwise the HTTP status, or "-1" when no answer came.
 */
public class NetworkTask {
	/**
	 * Cached pool: idle threads are reused and new ones are made when all are busy. Daemon threads
	 * do not keep the JVM alive.
	 */
	public static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "NetworkTask");
		thread.setDaemon(true);
		return thread;
	});

	public static void send(Context context, final Request request, final OnHttpConnectionListener listener) {
		// The handler is created on the calling thread but bound to the main looper, so the
		// listener runs on the main thread whichever thread called send.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Response response = connect(request);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(response);
					}
				});
			}
		});
	}

	public static Response connect(Request request) {
		API api = request.api;
		Response response = new Response();
		response.api = api;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
			// 15 s to connect and 30 s per read. A timeout is a SocketTimeoutException, an
			// IOException, and so ends as code "-1".
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(api.method);
			for (Object entry : request.headers.entrySet()) {
				Map.Entry header = (Map.Entry) entry;
				connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
			}
			if (api.contentType != null) {
				connection.setRequestProperty("Content-Type", api.contentType + "; charset=UTF-8");
			}

			if ("GET".equals(api.method)) {
				// The parameters sent are recorded on the API object: the query string for GET,
				// the body text otherwise.
				api.requestParams = request.getUri().getQuery();
			} else {
				String body = buildBody(request);
				api.requestParams = body;
				connection.setDoOutput(true);
				// Writing to the output stream starts the request before getResponseCode reads the
				// status.
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}

			int status = connection.getResponseCode();
			// Any 2xx counts as success. For example, 204 gives code "0" with an empty body, while
			// 404 gives code "404" with the error stream's text and the status message.
			boolean success = status >= 200 && status < 300;
			// getErrorStream can return null when there is no error body; read then returns null,
			// so body may be null on failure.
			response.body = read(success ? connection.getInputStream() : connection.getErrorStream());
			if (success) {
				response.code = "0";
			} else {
				response.code = String.valueOf(status);
				response.message = connection.getResponseMessage();
			}
		} catch (IOException e) {
			LogUtil.e(e.toString());
			response.code = "-1";
			response.message = e.toString();
		} finally {
			if (connection != null) {
				// Runs on success, failure and exception alike, releasing the connection.
				connection.disconnect();
			}
		}
		return response;
	}

	/**
	 * key=value pairs for a form body, otherwise a JSON object (values may themselves be JSONObjects).
	 */
	public static String buildBody(Request request) throws IOException {
		// The form check looks for the substring in the API's content type; a null content type
		// falls through to JSON.
		if (request.api.contentType != null && request.api.contentType.contains("x-www-form-urlencoded")) {
			StringBuilder sb = new StringBuilder();
			for (Object entry : request.params.entrySet()) {
				Map.Entry param = (Map.Entry) entry;
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Key and value are each URL-encoded as UTF-8, so a param "q" = "a b" becomes
				// q=a+b. Pairs follow the params map's iteration order.
				sb.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			return sb.toString();
		}
		// Values that are JSONObjects nest inside this object instead of being turned into
		// strings.
		return new JSONObject(request.params).toString();
	}

	public static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = input.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Bytes are decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		}
	}
}
