package com.pridalio.android.paycologin.http.api.result;

/**
 *
 * This class handle the type of Payco API
 */
public class PaycoApiResult<T> implements ApiResult<T> {
    /**
     * Whether the request has succeeded
     */
    public boolean successful;

    /**
     * Server Error message
     */
    public String message;

    /**
     * Server Error code
     */
    public int code;

    /**
     * the Body data
     */
    public Object data;

    /**
     * Each accessor returns the public field set by the parser. Fields never set stay false, 0 or
     * null.
     */
    @Override
    public final boolean isSuccessful(){
        return successful;
    }

    @Override
    public final int getCode(){
        return code;
    }

    @Override
    public final String getMessage(){
        return message;
    }

    @Override
    public final T getData(){
        return (T) data;
    }
}
