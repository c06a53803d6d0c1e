package com.pridalio.android.paycologin.http.api.result;

/**
 * An interface for that handle API result.
 *
 */
public interface ApiResult<T> {
    /**
     * Check that the call succeed.
     *
     * @return true if the call succeed,  if not, false.
     */
    boolean isSuccessful();

    /**
     * returns the Error code
     * @return the error code
     */
    int getCode();

    /**
     * returns the Error message
     * @return the error message
     */
    String getMessage();

    /**
     * returns the result data
     * @return the result data
     */
    T getData();
}
