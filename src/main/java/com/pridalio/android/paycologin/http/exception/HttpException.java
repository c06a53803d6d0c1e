package com.pridalio.android.paycologin.http.exception;

/**
 * This class handle an exception that occurs during an HTTP request.
 *
 */
public class HttpException extends Exception {
    /**
     * Fixed serial version; keep it unchanged so serialized instances still match.
     */
    private static final long serialVersionUID = 213334397944733037L;

    public HttpException(String message) {
        super(message);
    }
}
