/*
 * Robolectric tests of the logger's path from a log call to a StubServer that records each batch
 * under its app key. They cover initialization order, the fields each record carries, server-set
 * filters and the switch that turns logs off. They also cover keeping refused logs on disk and
 * resending them, crash reporting of uncaught exceptions, and the LoggingException codes for
 * server, parse and network failures. Tests needing their own settings build a LoggerCore under a
 * fresh app key, so their records and batches stay apart from the app-wide logger's. startProcess
 * resets the SDK's static flag and runs the manifest's provider as process start does.
 */
package com.pridalio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.util.Base64;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastInitProvider;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.logger.api.LoggingApiResult;
import com.pridalio.android.logger.api.LoggingException;
import com.pridalio.android.logger.api.LoggingManager;
import com.pridalio.android.logger.api.LoggingRequest;
import com.pridalio.android.logger.filter.LogFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.R;
import stubserver.StubServer;

/**
 * The logger's jobs against the stand-in log server (stubserver.LogServer). The app's own logger is the one
 * MyApplication initialized; where a job needs settings or a crash reporter of its own, the test makes the LoggerCore
 * that ToastLogger.initialize makes, under its own app key, after setting that key's settings on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastLoggerTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        // server is null when unreachableServerFailsWithCode1 has already stopped it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void providerStartsTheSdkSoTheLoggerCanStartAndTheBuilderWantsAnAppKey() throws Exception {
        ToastLoggerConfiguration config = ToastLoggerConfiguration.newBuilder("start").build();
        // Clearing the static flag makes the SDK look uninitialized, so initialize must throw
        // IllegalStateException.
        ToastSdk.initialized = false;
        assertThrows(IllegalStateException.class, () -> ToastLogger.initialize(config));

        startProcess();
        assertSame(app(), ToastSdk.getContext());
        // After the provider has run, the same configuration initializes without error.
        ToastLogger.initialize(config);
        assertTrue(ToastLogger.isInitialized());

        // Both an empty app key and a missing one are rejected at build time.
        assertThrows(IllegalArgumentException.class, () -> ToastLoggerConfiguration.newBuilder("").build());
        assertThrows(IllegalArgumentException.class, () -> ToastLoggerConfiguration.newBuilder().build());
    }

    @Test
    public void everyLevelAndFormReachesTheServerWithTheUserFields() throws Exception {
        // The app-wide logger's key comes from resources, and its records are looked up under it.
        String appKey = app().getString(R.string.toast_logger_token);
        // A thread-safe list, since the listener may be called from a thread other than the
        // test's.
        List<String> accepted = new CopyOnWriteArrayList<>();
        // The listener is set globally; the finally block removes it so later tests get no
        // callbacks.
        ToastLogger.setLoggerListener(new Listener() {
            @Override
            public void onSuccess(LogData log) {
                accepted.add(log.getMessage());
            }
        });
        try {
            // The user field goes on later records, and an entry's own field of the same name
            // overrides it, as the ORDER entry's TEST value shows.
            ToastLogger.setUserField("serverType", "REAL");
            // Arguments are applied as a format: "debug %d" with 1 arrives as "debug 1". "info
            // 100%" has no arguments and arrives unchanged.
            ToastLogger.debug("debug %d", 1);
            ToastLogger.info("info 100%");
            Map<String, Object> extras = new HashMap<>();
            // A key with a space arrives with an underscore, as screen_name. "body" collides with
            // the field that holds the message and arrives as reserved_body.
            extras.put("screen name", "main");
            extras.put("body", "shadowed");
            ToastLogger.warn("warn", extras);
            ToastLogger.error("error %s", "E1");
            ToastLogger.fatal("fatal");
            ToastLogger.log(LogEntry.newBuilder().setLogType("ORDER").setLogLevel(LogLevel.INFO)
                    .setLogMessage("entry").setUserField("serverType", "TEST").build());

            JSONObject debug = server.logs.record(appKey, "debug 1");
            assertEquals("DEBUG", debug.getString("logLevel"));
            assertEquals("NORMAL", debug.getString("logType"));
            assertEquals("REAL", debug.getString("serverType"));
            assertEquals("v2", debug.getString("logVersion"));
            // Each record carries a device id even though none was set here.
            assertFalse(debug.getString("DeviceID").isEmpty());
            assertEquals("INFO", server.logs.record(appKey, "info 100%").getString("logLevel"));
            JSONObject warn = server.logs.record(appKey, "warn");
            assertEquals("WARN", warn.getString("logLevel"));
            assertEquals("main", warn.getString("screen_name"));
            assertEquals("shadowed", warn.getString("reserved_body"));
            assertEquals("ERROR", server.logs.record(appKey, "error E1").getString("logLevel"));
            assertEquals("FATAL", server.logs.record(appKey, "fatal").getString("logLevel"));
            JSONObject entry = server.logs.record(appKey, "entry");
            assertEquals("ORDER", entry.getString("logType"));
            assertEquals("TEST", entry.getString("serverType"));
            // Success callbacks are awaited rather than checked once, since the records can reach
            // the server before the callbacks run.
            assertTrue(server.logs.await(() -> accepted.containsAll(
                    Arrays.asList("debug 1", "info 100%", "warn", "error E1", "fatal", "entry"))));
        } finally {
            ToastLogger.setLoggerListener(null);
        }
    }

    @Test
    public void settingsConfigureTheFiltersThatDropLogs() throws Exception {
        JSONObject filter = server.logs.settings("filtered").getJSONObject("filter");
        // A level filter at INFO drops the DEBUG log.
        filter.getJSONObject("logLevelFilter").put("enable", true).put("logLevel", "INFO");
        filter.getJSONObject("logTypeFilter").put("enable", true).put("logType", new JSONArray().put("BLOCKED"));
        // The duplicate filter drops the second identical "same" within its 60000 window.
        filter.getJSONObject("logDuplicateFilter").put("enable", true).put("expiredTime", 60000);
        List<String> denied = new CopyOnWriteArrayList<>();
        // This core reads the settings set on the server for the "filtered" key.
        LoggerCore core = new LoggerCore(app(), "filtered", ServiceZone.REAL, false);
        core.setLoggerListener(new Listener() {
            @Override
            public void onFilter(LogData log, LogFilter filter) {
                denied.add(log.getMessage() + ":" + filter.getName());
            }
        });
        core.log(entry(LogLevel.DEBUG, "NORMAL", "below INFO"));
        core.log(entry(LogLevel.INFO, "BLOCKED", "listed type"));
        core.log(entry(LogLevel.INFO, "NORMAL", "same"));
        core.log(entry(LogLevel.INFO, "NORMAL", "same"));
        core.log(entry(LogLevel.WARN, "NORMAL", "last"));

        // Of five logs three are filtered, so two reach the server, each in its own batch; waiting
        // for the last one makes the count final.
        assertNotNull(server.logs.record("filtered", "last"));
        assertEquals(2, server.logs.batches.get("filtered").size());
        // Each dropped log is reported once, in log order, with the name of the filter that
        // dropped it.
        assertEquals(Arrays.asList("below INFO:LogLevelFilter", "listed type:LogTypeFilter", "same:DuplicateLogFilter"),
                denied);
    }

    @Test
    public void settingsLevelNameIsReadUnderATurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Under tr-TR, "info".toUpperCase() gives a dotted capital İ that does not match INFO, so
        // the lowercase level name in the settings must still be read as INFO.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            server.logs.settings("turkish").getJSONObject("filter").getJSONObject("logLevelFilter")
                    .put("enable", true).put("logLevel", "info");
            List<String> denied = new CopyOnWriteArrayList<>();
            LoggerCore core = new LoggerCore(app(), "turkish", ServiceZone.REAL, false);
            core.setLoggerListener(new Listener() {
                @Override
                public void onFilter(LogData log, LogFilter filter) {
                    denied.add(log.getMessage());
                }
            });
            core.log(entry(LogLevel.DEBUG, "NORMAL", "below info"));
            core.log(entry(LogLevel.INFO, "NORMAL", "info"));
            assertNotNull(server.logs.record("turkish", "info"));
            assertEquals(Collections.singletonList("below info"), denied);
        } finally {
            // The default locale is restored so later tests are not affected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void settingsSwitchLogsOffButNotExceptionReports() throws Exception {
        // Switches logging off for this key only.
        server.logs.settings("quiet").getJSONObject("log").put("enable", false);
        LoggerCore core = new LoggerCore(app(), "quiet", ServiceZone.REAL, false);
        core.log(entry(LogLevel.ERROR, "NORMAL", "dropped"));
        // The handled exception is reported under "E100" even though logs are off.
        core.report("E100", new IllegalStateException("handled"), null);

        JSONObject report = server.logs.record("quiet", "E100");
        assertEquals("HANDLED", report.getString("logType"));
        assertEquals("android-java", report.getString("CrashStyle"));
        // Only the report's batch arrives; the ERROR log was dropped.
        assertEquals(1, server.logs.batches.get("quiet").size());
    }

    @Test
    public void logsTheServerRefusesAreKeptThenSentAfterTheNextSendAndDeleted() throws Exception {
        // The first two sends for this key get 503 and the queue is used up one reply per request,
        // so later sends succeed.
        server.logs.failures.put("offline", new ConcurrentLinkedQueue<>(Arrays.asList(
                new StubServer.Status(503, "", null), new StubServer.Status(503, "", null))));
        List<String> saved = new CopyOnWriteArrayList<>();
        LoggerCore core = new LoggerCore(app(), "offline", ServiceZone.REAL, false);
        core.setLoggerListener(new Listener() {
            @Override
            public void onSave(LogData log) {
                saved.add(log.getMessage());
            }
        });
        core.log(entry(LogLevel.INFO, "NORMAL", "first"));
        core.log(entry(LogLevel.INFO, "NORMAL", "second"));
        // Both refused logs are reported as saved.
        assertTrue(server.logs.await(() -> saved.size() == 2));
        File stored = new File(app().getFilesDir(), "toast/logger/offline");
        // The two saved logs are kept in a single file under the key's directory.
        assertEquals(1, stored.list().length);

        // The third log is sent first in its own batch. The kept logs then follow in one batch in
        // their original order, and their file is deleted afterwards, which is why its removal is
        // awaited.
        core.log(entry(LogLevel.INFO, "NORMAL", "third"));
        assertNotNull(server.logs.record("offline", "second"));
        List<JSONArray> batches = server.logs.batches.get("offline");
        assertEquals("third", batches.get(0).getJSONObject(0).getString("body"));
        assertEquals("first", batches.get(1).getJSONObject(0).getString("body"));
        assertEquals("second", batches.get(1).getJSONObject(1).getString("body"));
        assertTrue(server.logs.await(() -> stored.list().length == 0));
    }

    @Test
    public void uncaughtExceptionIsSentAsACrashOfTheSessionThenHandedOn() throws Exception {
        // The previous default handler is restored in finally.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            startProcess();
            // Only this test passes true as the last argument, and it is the one that expects an
            // uncaught exception to be reported.
            new LoggerCore(app(), "crash", ServiceZone.REAL, true);
            // An activity is started before the crash, and the crash record is then checked for a
            // non-empty SessionID.
            Robolectric.buildActivity(Activity.class).setup();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            // The thread dies from its exception. Ending within 5 s shows the crash send does not
            // hold it long, and join's 15 s limit keeps a hang from blocking the test.
            long start = System.nanoTime();
            thread.start();
            thread.join(15_000);
            assertTrue(TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start) < 5);

            JSONObject crash = server.logs.record("crash", "java.lang.IllegalStateException: boom");
            assertEquals("CRASH", crash.getString("logType"));
            assertEquals("FATAL", crash.getString("logLevel"));
            assertFalse(crash.getString("SessionID").isEmpty());
            assertEquals("android-java", crash.getString("CrashStyle"));
            // dmpData is Base64 without line breaks; the decoded dump starts with "Product: " and
            // contains the exception message.
            String dump = new String(Base64.decode(crash.getString("dmpData"), Base64.NO_WRAP));
            assertTrue(dump.startsWith("Product: ") && dump.contains("boom"));
            // The exception is passed on exactly once to the handler that was the default before
            // the logger.
            assertEquals(1, handedOn.size());
            assertEquals("boom", handedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void serverErrorFailsWithCode2() throws Exception {
        // A single 503 for this key, so only the one send fails.
        server.logs.failures.put("down", new ConcurrentLinkedQueue<>(
                Collections.singletonList(new StubServer.Status(503, "", null))));
        LoggingException e = assertThrows(LoggingException.class, () -> send("down"));
        assertEquals(LoggingApiResult.CODE_SERVER_ERROR, e.getResult().getCode());
        // The message joins the status reason and code, as "Service Unavailable (503)".
        assertEquals("Service Unavailable (503)", e.getMessage());
    }

    @Test
    public void replyThatIsNoJsonFailsWithCode9AndTheLogIsNotKept() throws Exception {
        // A 200 reply whose body is not JSON.
        server.logs.failures.put("garbled", new ConcurrentLinkedQueue<>(
                Collections.singletonList(new StubServer.Status(200, "<html>busy</html>", null))));
        List<Exception> errors = new CopyOnWriteArrayList<>();
        LoggerCore core = new LoggerCore(app(), "garbled", ServiceZone.REAL, false);
        core.setLoggerListener(new Listener() {
            @Override
            public void onError(LogData log, Exception exception) {
                errors.add(exception);
            }
        });
        core.log(entry(LogLevel.INFO, "NORMAL", "lost"));
        core.log(entry(LogLevel.INFO, "NORMAL", "next"));

        // The later log still arrives, so one failed send does not stop the next.
        assertNotNull(server.logs.record("garbled", "next"));
        assertEquals(LoggingApiResult.CODE_JSON_ERROR, ((LoggingException) errors.get(0)).getResult().getCode());
        // The failed log is neither kept on disk nor resent: the key ends with only the next log's
        // batch.
        assertTrue(server.logs.await(() -> new File(app().getFilesDir(), "toast/logger/garbled").list().length == 0));
        assertEquals(1, server.logs.batches.get("garbled").size());
    }

    @Test
    public void unreachableServerFailsWithCode1() throws Exception {
        String host = server.host();
        server.stop();
        // Set to null so stopServer does not stop it a second time.
        server = null;
        // The stopped server's host is given as the stub.host property, which finally clears, so
        // the send is aimed where nothing listens.
        System.setProperty("stub.host", host);
        try {
            LoggingException e = assertThrows(LoggingException.class, () -> send("gone"));
            assertEquals(LoggingApiResult.CODE_IO_ERROR, e.getResult().getCode());
        } finally {
            System.clearProperty("stub.host");
        }
    }

    /**
     * Runs the manifest's ToastInitProvider for this test's app, as a new process does (Robolectric keeps the SDK's
     * statics from the tests before).
     */
    private static void startProcess() throws Exception {
        ToastSdk.initialized = false;
        // GET_PROVIDERS lists the providers declared in the manifest. attachInfo calls the
        // provider's onCreate, as the framework does when the process starts.
        for (ProviderInfo info : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (info.name.equals(ToastInitProvider.class.getName())) {
                new ToastInitProvider().attachInfo(app(), info);
            }
        }
        assertTrue(ToastSdk.isInitialized());
    }

    private static void send(String appKey) throws Exception {
        // A v2 REAL-zone request whose projectName is the app key, executed on the calling thread;
        // a failed send is thrown as LoggingException.
        LoggingManager.getInstance().execute(LoggingRequest.builder(ApiVersion.V2, ServiceZone.REAL)
                .addData(Collections.<String, Object>singletonMap("projectName", appKey)).build());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static LogEntry entry(LogLevel level, String type, String message) {
        return LogEntry.newBuilder().setLogLevel(level).setLogType(type).setLogMessage(message).build();
    }

    /**
     * Every callback is a no-op, so each test overrides only the one it watches.
     */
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
