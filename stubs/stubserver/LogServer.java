// Stand-in for the logging SDK's servers (com.pridalio.android), which can't be reached here: the log collector
// (POST /<version>/log, LoggingUrls), the logger settings (GET /<version>/<appKey>/logsconf, SettingUrlBuilder), the
// launching server (GET /v1/projects/<projectId>/launching, LaunchInfoSource) and the indicator collector
// (POST /v1/indicators, IndicatorCollector), all reached through stub.host. It keeps what it receives, per app key,
// and answers from the request and from the settings a test sets per app key.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public final class LogServer {
    /** Log batches (one POST body each) received per app key, the records' projectName, in arrival order. */
    public final Map<String, List<JSONArray>> batches = new ConcurrentHashMap<>();
    /**
     * Per app key, answers that take the place of its next log replies, used up in order: another status (e.g. 503),
     * or a 200 whose body is no reply envelope. The records so answered are not kept.
     */
    public final Map<String, Queue<StubServer.Status>> failures = new ConcurrentHashMap<>();
    /** Launch info per project id, {"skip": boolean}; a project without one is not skipped. */
    public final Map<String, JSONObject> launchInfo = new ConcurrentHashMap<>();
    /** Project ids whose launch info was asked for, in order. */
    public final List<String> launchRequests = new CopyOnWriteArrayList<>();
    /** Indicator records received, in order. */
    public final List<JSONObject> indicators = new CopyOnWriteArrayList<>();

    private final Map<String, JSONObject> settings = new ConcurrentHashMap<>();

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("POST /*/log", this::log);
        routes.put("GET /*/*/logsconf", this::logsconf);
        routes.put("GET /v1/projects/*/launching", this::launching);
        routes.put("POST /v1/indicators", this::indicators);
    }

    /**
     * The settings logsconf answers for appKey (its "result"), made on first use with logs, sessions and crashes on
     * and every filter off; a test changes them before the SDK asks.
     */
    public JSONObject settings(String appKey) {
        return settings.computeIfAbsent(appKey, key -> {
            try {
                return new JSONObject().put("log", new JSONObject().put("enable", true))
                        .put("session", new JSONObject().put("enable", true))
                        .put("crash", new JSONObject().put("enable", true))
                        .put("networkinsights", new JSONObject().put("enable", false).put("urls", new JSONArray()))
                        .put("filter", new JSONObject()
                                .put("logLevelFilter", new JSONObject().put("enable", false).put("logLevel", "DEBUG"))
                                .put("logTypeFilter", new JSONObject().put("enable", false).put("logType", new JSONArray()))
                                .put("logDuplicateFilter", new JSONObject().put("enable", false).put("expiredTime", 2000)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The record of appKey with this body, waiting up to 10 s for it; null if none came. */
    public JSONObject record(String appKey, String body) throws InterruptedException {
        JSONObject[] found = new JSONObject[1];
        await(() -> (found[0] = find(appKey, body)) != null);
        return found[0];
    }

    /** Waits up to 10 s until the condition holds, looking again on each arrival and every 50 ms; returns whether it does. */
    public synchronized boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            wait(50);
        }
        return true;
    }

    private JSONObject find(String appKey, String body) {
        for (JSONArray batch : batches.getOrDefault(appKey, new CopyOnWriteArrayList<>())) {
            for (int i = 0; i < batch.length(); i++) {
                JSONObject record = batch.optJSONObject(i);
                if (record != null && body.equals(record.optString("body", null))) {
                    return record;
                }
            }
        }
        return null;
    }

    /** Keeps the batch and answers one result per record, in the collector's envelope. */
    String log(StubServer.Call call) throws Exception {
        JSONArray records = call.params.getJSONArray("array");
        String appKey = records.getJSONObject(0).optString("projectName");
        Queue<StubServer.Status> pending = failures.get(appKey);
        StubServer.Status failure = pending != null ? pending.poll() : null;
        if (failure != null) {
            throw failure;
        }
        JSONArray results = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            results.put(new JSONObject().put("resultCode", 0).put("resultMessage", "SUCCESS"));
        }
        batches.computeIfAbsent(appKey, key -> new CopyOnWriteArrayList<>()).add(records);
        arrived();
        return new JSONObject()
                .put("header", new JSONObject().put("isSuccessful", true).put("resultCode", 0).put("resultMessage", "SUCCESS"))
                .put("body", new JSONObject().put("data", new JSONObject().put("resultList", results)))
                .toString();
    }

    /** Path /<version>/<appKey>/logsconf. */
    String logsconf(StubServer.Call call) throws JSONException {
        String[] path = call.path.split("/");
        return new JSONObject().put("status", 200)
                .put("result", new JSONObject(settings(path[2]).toString()).put("api-version", path[1])).toString();
    }

    /** Path /v1/projects/<projectId>/launching. */
    String launching(StubServer.Call call) throws JSONException {
        String projectId = call.path.split("/")[3];
        launchRequests.add(projectId);
        arrived();
        JSONObject info = launchInfo.get(projectId);
        return (info != null ? info : new JSONObject().put("skip", false)).toString();
    }

    String indicators(StubServer.Call call) throws JSONException {
        JSONArray records = call.params.getJSONArray("array");
        for (int i = 0; i < records.length(); i++) {
            indicators.add(records.getJSONObject(i));
        }
        arrived();
        return new JSONObject().put("received", records.length()).toString();
    }

    private synchronized void arrived() {
        notifyAll();
    }
}
