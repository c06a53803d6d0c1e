package com.pridalio.android.paycologin.http.api.result;

/**
 *
 * This class handle common API return data.
 */
public class CommonApiResult<T> implements ApiResult<T> {

    /**
     * the Body data
     */
    public Object data;

    /**
     * Always reports success, with code 0 and an empty message; only the data differs between
     * results.
     */
    @Override
    public final boolean isSuccessful(){
        return true;
    }

    @Override
    public final int getCode(){
        return 0;
    }

    @Override
    public final String getMessage(){
        return "";
    }

    @Override
    public final T getData(){
        return (T) data;
    }
}
