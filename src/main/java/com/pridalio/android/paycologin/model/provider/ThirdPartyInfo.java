/*
 * Wraps the single thirdPartyYn string from a JSON object, which the constructor reads directly
 * and Gson can also fill by its serialized name.
 */
package com.pridalio.android.paycologin.model.provider;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ThirdPartyInfo implements Serializable {

    public ThirdPartyInfo(JSONObject thirdPartyInfo) {
        // optString yields an empty string when the key is absent, so the getter does not return
        // null on that path.
        thirdPartyYn = thirdPartyInfo.optString("thirdPartyYn");
    }

    @SerializedName("thirdPartyYn")
    private String thirdPartyYn = "";

    public final String getThirdPartyYn() {
        return thirdPartyYn;
    }
}
