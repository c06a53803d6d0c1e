/*
 * Runs logging requests one at a time on a single background thread through one process-wide
 * instance. The holder class creates that instance, with its LoggingApi and executor, on the first
 * getInstance call. Requests can be sent synchronously, blocking the caller until the worker
 * finishes, or asynchronously with the outcome delivered to a Callback. Because the executor has
 * one thread, requests from both paths run in submission order.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class LoggingManager {
    @NonNull
    private final LoggingApi api;

    @NonNull
    private final ExecutorService executor;

    private LoggingManager() {
        // Built once, so every request shares this LoggingApi instance.
        api = new LoggingApi.Builder().build();
        // Nothing here shuts this executor down, so its thread lives as long as the singleton.
        executor = Executors.newSingleThreadExecutor();
    }

    public static class InstanceHolder {
        /**
         * The JVM initializes INSTANCE only when InstanceHolder is first used, and class
         * initialization makes that thread-safe without explicit locking.
         */
        private static final LoggingManager INSTANCE = new LoggingManager();

        private InstanceHolder() {
            // Do nothing.
        }

        public static LoggingManager getInstance() {
            return INSTANCE;
        }
    }

    public static LoggingManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Executes the request to {@link LoggingApi} on the executor thread and waits for its result.
     *
     * @param request the request instance for logging.
     * @return the logging result.
     * @throws LoggingException thrown when the request failed
     * @throws InterruptedException thrown when interrupted during a wait
     */
    public LoggingResult execute(
            @NonNull final LoggingRequest request) throws LoggingException, InterruptedException {
        final Callable<LoggingResult> task = new Callable<LoggingResult>() {
            @Override
            public LoggingResult call() throws LoggingException {
                return api.execute(request);
            }
        };

        // The task queues behind any pending async requests, so the caller's wait includes theirs.
        Future<LoggingResult> future = executor.submit(task);
        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LoggingException) {
                throw (LoggingException) cause;
            }

            // Any other failure thrown by the API, such as a RuntimeException, is rethrown wrapped
            // in a RuntimeException.
            throw new RuntimeException(cause);
        }
    }

    public interface Callback {
        void onSuccess(@NonNull LoggingRequest request, @NonNull LoggingResult result);

        void onFailure(@NonNull LoggingApiResult result);
    }

    public void execute(
            @NonNull final LoggingRequest request, @NonNull final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoggingResult result = api.execute(request);
                    callback.onSuccess(request, result);
                } catch (LoggingException e) {
                    callback.onFailure(e.getResult());
                }
            }
        });
    }
}
