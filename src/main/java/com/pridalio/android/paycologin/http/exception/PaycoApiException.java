package com.pridalio.android.paycologin.http.exception;

/**
 * This class handle an exception that occurs during payco API call.
 *
 */
public class PaycoApiException extends Exception {

    /**
     * Fixed serial version; keep it unchanged so serialized instances still match.
     */
    private static final long serialVersionUID = -6326302913275165062L;

    public PaycoApiException(String message) {
        super(message);
    }
}
