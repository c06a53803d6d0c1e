package com.pridalio.android.logger.api;

/**
 * Checked failure of a settings fetch, with a message and an optional cause.
 */
public class SettingsException extends Exception {
    private static final long serialVersionUID = 1L;

    public SettingsException(String message) {
        super(message);
    }

    public SettingsException(String message, Throwable cause) {
        super(message, cause);
    }
}
