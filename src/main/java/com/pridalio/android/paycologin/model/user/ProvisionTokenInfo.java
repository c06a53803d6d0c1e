/*
 * Mutable, Serializable holder of four strings, filled through setters and read through getters;
 * id has a setter but no getter here.
 */
package com.pridalio.android.paycologin.model.user;

import java.io.Serializable;

public class ProvisionTokenInfo implements Serializable {
    /**
     * Every field starts as an empty string, so getters return "" until a setter runs, though a
     * setter can store null.
     */
    private String id = "";
    private String onetimeCode = "";
    private String provisionToken = "";
    private String extraInfo = "";

    public final String getExtraInfo() {
        return extraInfo;
    }

    public final String getOnetimeCode() {
        return onetimeCode;
    }

    public final String getProvisionToken() {
        return provisionToken;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setOnetimeCode(String onetimeCode) {
        this.onetimeCode = onetimeCode;
    }

    public final void setProvisionToken(String provisionToken) {
        this.provisionToken = provisionToken;
    }
}
