package com.pridalio.android.logger.storage;

/**
 * A storage task failed on the worker thread; the cause tells why.
 */
public class LogStorageException extends Exception {
    private static final long serialVersionUID = 1L;

    public LogStorageException(Throwable cause) {
        super(cause);
    }
}
