/*
 * Gives process-wide access to one file-backed log store per app key and runs every store
 * operation on a single background thread. Each read, write or delete either blocks on a Future,
 * turning task failures into LogStorageException, or runs asynchronously and reports through a
 * callback on that same thread. Stores are created on first use and kept in the storages map for
 * the life of the process, so operations for all keys run one at a time, in submission order.
 */
package com.pridalio.android.logger.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.logger.LogBatch;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class LogStorageManager {

    /**
     * The first argument is the app's files directory path and the second the app key, giving one
     * subdirectory per key.
     */
    private static final String PATH_FORMAT = "%1$s/toast/logger/%2$s";

    private final Map<String, LogStorage> storages;
    private final ExecutorService executor;

    /**
     * The JVM initializes this class on first access through getInstance, so the singleton is
     * built lazily and exactly once.
     */
    public static class InstanceHolder {
        private static final LogStorageManager INSTANCE = new LogStorageManager();

        private InstanceHolder() {}

        public static LogStorageManager getInstance() {
            return INSTANCE;
        }
    }

    private LogStorageManager() {
        storages = new ConcurrentHashMap<>();
        // With one worker thread, tasks never overlap, so reads and writes submitted here never
        // run at the same time.
        executor = Executors.newSingleThreadExecutor();
    }

    public interface ResultCallback {
        /**
         * The result is null both on error and when the store has no batch to return; the
         * exception is set only on failure.
         */
        void onResult(@Nullable LogBatch result, @Nullable Exception exception);
    }

    public interface CompletionCallback {
        void onComplete(@Nullable IOException exception);
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    public static LogStorageManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public LogBatch readLog(@NonNull final Context context, @NonNull final String appKey) throws LogStorageException, InterruptedException {
        Future<LogBatch> result = executor.submit(new Callable<LogBatch>() {
            @Override
            public LogBatch call() throws IOException, ClassNotFoundException {
                return getStorage(LogStorageManager.this, context, appKey).read();
            }
        });
        try {
            // Blocks the caller until the worker finishes. An InterruptedException from waiting
            // propagates, but the task itself still runs.
            return result.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    public void readLogAsync(@NonNull final Context context, @NonNull final String appKey, @NonNull final ResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Callbacks run on the worker thread, so a slow callback delays every queued
                    // storage task.
                    LogBatch result = getStorage(LogStorageManager.this, context, appKey).read();
                    callback.onResult(result, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
            }
        });
    }

    public void writeLog(@NonNull final Context context, @NonNull final String appKey, @NonNull final LogBatch batch) throws LogStorageException, InterruptedException {
        Future<Void> result = executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                getStorage(LogStorageManager.this, context, appKey).write(batch);
                return null;
            }
        });
        try {
            result.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    public void writeLogAsync(@NonNull final Context context, @NonNull final String appKey, @NonNull final LogBatch batch, @NonNull final CompletionCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only an IOException reaches the callback; a runtime exception ends the task
                    // without calling it.
                    getStorage(LogStorageManager.this, context, appKey).write(batch);
                    callback.onComplete(null);
                } catch (IOException e) {
                    callback.onComplete(e);
                }
            }
        });
    }

    public boolean deleteLog(@NonNull final Context context, @NonNull final String appKey, @NonNull final LogBatch batch) throws LogStorageException, InterruptedException {
        Future<Boolean> result = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getStorage(LogStorageManager.this, context, appKey).delete(batch);
            }
        });
        try {
            return result.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    public void deleteLogAsync(@NonNull final Context context, @NonNull final String appKey, @NonNull final LogBatch batch, @NonNull final BooleanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is caught here, so an exception from delete leaves the callback
                // uncalled.
                boolean result = getStorage(LogStorageManager.this, context, appKey).delete(batch);
                callback.onResult(result);
            }
        });
    }

    public static LogStorage getStorage(final LogStorageManager manager, @NonNull final Context context, @NonNull final String appKey) {
        return manager.getOrCreateStorage(context, appKey);
    }

    private static String buildPath(@NonNull final Context context, @NonNull final String appKey) {
        return String.format(PATH_FORMAT, context.getFilesDir().getAbsolutePath(), appKey);
    }

    private synchronized LogStorage getOrCreateStorage(@NonNull final Context context, @NonNull final String appKey) {
        // Synchronized so two threads cannot both miss the key and create separate stores for it.
        // The Context is used only on that first creation.
        if (!storages.containsKey(appKey)) {
            storages.put(appKey, new FileLogStorage(buildPath(context, appKey)));
        }
        return storages.get(appKey);
    }
}
