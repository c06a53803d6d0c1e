package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.filter.LogFilter;

/**
 * Told what became of each log. Called on the logger's worker thread.
 */
public interface ToastLoggerListener {

    /**
     * The log server accepted the log.
     */
    void onSuccess(@NonNull LogData log);

    /**
     * The filter denied the log, so it is not sent.
     */
    void onFilter(@NonNull LogData log, @NonNull LogFilter filter);

    /**
     * The log could not be sent and is kept to be sent later.
     */
    void onSave(@NonNull LogData log);

    /**
     * The log server refused the log, or the log could not be sent or kept.
     */
    void onError(@NonNull LogData log, @NonNull Exception exception);
}
