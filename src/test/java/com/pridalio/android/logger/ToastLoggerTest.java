package com.pridalio.android.logger;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.filter.LogFilter;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs go through the logger to a log server on this machine (an in-test HttpServer reached
 * through the stub.host property). The server answers the settings per app key: "filtered" gets
 * every filter enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastLoggerTest {
    private static final Map<String, BlockingQueue<JSONArray>> received = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> failuresLeft = new ConcurrentHashMap<>();
    private static HttpServer server;

    @BeforeClass
    public static void startLogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            String reply;
            try {
                if (path.endsWith("/logsconf")) {
                    reply = settings(path.split("/")[2].equals("filtered"));
                } else {
                    JSONArray records = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                    String appKey = records.getJSONObject(0).getString("projectName");
                    if (failuresLeft.getOrDefault(appKey, new AtomicInteger()).getAndDecrement() > 0) {
                        code = 500;
                        reply = "";
                    } else {
                        queue(appKey).add(records);
                        reply = success(records.length());
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] bytes = reply.getBytes(UTF_8);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        InetSocketAddress address = server.getAddress();
        System.setProperty("stub.host", "http://" + address.getAddress().getHostAddress() + ":" + address.getPort());
    }

    @AfterClass
    public static void stopLogServer() {
        System.clearProperty("stub.host");
        server.stop(0);
    }

    @Test
    public void infoThroughToastLoggerReachesLogServerWithUserAndAppFields() throws Exception {
        // The app initializes the logger at start (MyApplication) with its own app key.
        String appKey = app().getString(daldevex.com.kgcdelivery_android.R.string.toast_logger_token);
        ToastLogger.setUserField("serverType", "REAL");
        ToastLogger.info("url: /view/kyg/main");

        JSONObject record = next(appKey).getJSONObject(0);
        assertEquals("url: /view/kyg/main", record.getString("body"));
        assertEquals("INFO", record.getString("logLevel"));
        assertEquals("NORMAL", record.getString("logType"));
        assertEquals("REAL", record.getString("serverType"));
        assertEquals("Android", record.getString("Platform"));
        assertFalse(record.getString("DeviceID").isEmpty());
    }

    @Test
    public void settingsFiltersDenyLowLevelListedTypeAndRepeatedLogs() throws Exception {
        List<String> deniedBy = new CopyOnWriteArrayList<>();
        LoggerCore core = new LoggerCore(app(), "filtered", ServiceZone.REAL, false);
        core.setLoggerListener(new Listener() {
            @Override
            public void onFilter(LogData log, LogFilter filter) {
                deniedBy.add(filter.getName());
            }
        });
        core.log(entry(LogLevel.DEBUG, "NORMAL", "below INFO"));
        core.log(entry(LogLevel.INFO, "BLOCKED", "listed type"));
        core.log(entry(LogLevel.INFO, "NORMAL", "same"));
        core.log(entry(LogLevel.INFO, "NORMAL", "same"));
        core.log(entry(LogLevel.WARN, "NORMAL", "last"));

        assertEquals("same", next("filtered").getJSONObject(0).getString("body"));
        assertEquals("last", next("filtered").getJSONObject(0).getString("body"));
        assertEquals(Arrays.asList("LogLevelFilter", "LogTypeFilter", "DuplicateLogFilter"), deniedBy);
    }

    @Test
    public void logsTheServerRefusesAreKeptAndResentTogetherAfterTheNextSend() throws Exception {
        failuresLeft.put("flaky", new AtomicInteger(2));
        CountDownLatch saved = new CountDownLatch(2);
        LoggerCore core = new LoggerCore(app(), "flaky", ServiceZone.REAL, false);
        core.setLoggerListener(new Listener() {
            @Override
            public void onSave(LogData log) {
                saved.countDown();
            }
        });
        core.log(entry(LogLevel.INFO, "NORMAL", "first"));
        core.log(entry(LogLevel.INFO, "NORMAL", "second"));
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        core.log(entry(LogLevel.INFO, "NORMAL", "third"));

        assertEquals("third", next("flaky").getJSONObject(0).getString("body"));
        JSONArray resent = next("flaky");
        assertEquals(2, resent.length());
        assertEquals("first", resent.getJSONObject(0).getString("body"));
        assertEquals("second", resent.getJSONObject(1).getString("body"));
    }

    @Test
    public void uncaughtCrashIsSentBeforeTheHandlerLetsTheThreadDie() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            new LoggerCore(app(), "crash", ServiceZone.REAL, true);
            long start = System.nanoTime();
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertTrue(TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start) < 5);

            JSONObject record = next("crash").getJSONObject(0);
            // CRASH inside an active session, CRASH_FROM_INACTIVATED_STATE outside one.
            assertTrue(record.getString("logType").startsWith("CRASH"));
            assertEquals("FATAL", record.getString("logLevel"));
            assertEquals("java.lang.IllegalStateException: boom", record.getString("body"));
            assertEquals("android-java", record.getString("CrashStyle"));
            assertTrue(new String(Base64.decode(record.getString("dmpData"), Base64.NO_WRAP)).contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static LogEntry entry(LogLevel level, String type, String message) {
        return LogEntry.newBuilder().setLogLevel(level).setLogType(type).setLogMessage(message).build();
    }

    private static BlockingQueue<JSONArray> queue(String appKey) {
        return received.computeIfAbsent(appKey, key -> new LinkedBlockingQueue<>());
    }

    private static JSONArray next(String appKey) throws InterruptedException {
        JSONArray records = queue(appKey).poll(10, TimeUnit.SECONDS);
        assertNotNull("no logs reached the server for " + appKey, records);
        return records;
    }

    private static String settings(boolean filtered) throws JSONException {
        JSONObject filter = new JSONObject()
                .put("logLevelFilter", new JSONObject().put("enable", filtered).put("logLevel", "INFO"))
                .put("logTypeFilter", new JSONObject().put("enable", filtered).put("logType", new JSONArray().put("BLOCKED")))
                .put("logDuplicateFilter", new JSONObject().put("enable", filtered).put("expiredTime", 60000));
        JSONObject enabled = new JSONObject().put("enable", true);
        return new JSONObject().put("status", 200).put("result", new JSONObject()
                .put("log", enabled).put("session", enabled).put("crash", enabled)
                .put("filter", filter)).toString();
    }

    private static String success(int count) throws JSONException {
        JSONArray results = new JSONArray();
        for (int i = 0; i < count; i++) {
            results.put(new JSONObject().put("resultCode", 0).put("resultMessage", "SUCCESS"));
        }
        return new JSONObject()
                .put("header", new JSONObject().put("isSuccessful", true).put("resultCode", 0).put("resultMessage", "SUCCESS"))
                .put("body", new JSONObject().put("data", new JSONObject().put("resultList", results)))
                .toString();
    }

    private static class Listener implements ToastLoggerListener {
        @Override
        public void onSuccess(LogData log) {
        }

        @Override
        public void onFilter(LogData log, LogFilter filter) {
        }

        @Override
        public void onSave(LogData log) {
        }

        @Override
        public void onError(LogData log, Exception exception) {
        }
    }
}
