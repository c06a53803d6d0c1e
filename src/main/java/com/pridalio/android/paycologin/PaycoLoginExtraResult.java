package com.pridalio.android.paycologin;

import java.util.Hashtable;

/**
 * PAYCO Login API login/logout
 * <p>
 * 확장 데이터.
 */
public class PaycoLoginExtraResult {

    /**
     * 확장 데이터
     */
    public Hashtable values;

    /**
     * 확장 데이터를 생성하는 Builder
     */
    public static final class Builder {
        /**
         * Raw Hashtable, so keys and values are untyped Objects.
         */
        public Hashtable values;
    }

}
