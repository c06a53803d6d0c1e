/*
 * A checked exception that carries a LoggingApiResult, so callers read the failure code and
 * message through getResult(). Every constructor funnels into the last one.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoggingException extends Exception {
    private static final long serialVersionUID = -2188994403873386696L;

    @NonNull
    private final LoggingApiResult mResult;

    public LoggingException(int code, @Nullable String message) {
        this(new LoggingApiResult(code, message));
    }

    public LoggingException(int code, @Nullable String message, @Nullable Throwable cause) {
        this(new LoggingApiResult(code, message), cause);
    }

    public LoggingException(@NonNull LoggingApiResult result) {
        this(result, null);
    }

    public LoggingException(@NonNull LoggingApiResult result, @Nullable Throwable cause) {
        // The exception's getMessage() therefore equals result.getMessage(), which may be null.
        super(result.getMessage(), cause);

        mResult = result;
    }

    public LoggingApiResult getResult() {
        return mResult;
    }
}
