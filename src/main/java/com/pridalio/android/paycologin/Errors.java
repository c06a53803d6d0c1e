package com.pridalio.android.paycologin;

/**
 * Error codes and messages a {@link PaycoLoginError} starts with.
 */
public enum Errors {
    /**
     * Generic error, used until a specific code and message are set.
     */
    ERROR(-1, "error");

    private final int code;
    private final String message;

    Errors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
