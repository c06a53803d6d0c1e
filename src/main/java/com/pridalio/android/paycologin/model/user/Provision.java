/*
 * Gson body for a provision request, holding the configured service id and a fixed callback URL.
 */
package com.pridalio.android.paycologin.model.user;

import com.google.gson.annotations.SerializedName;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

public class Provision {

    /**
     * Read from PaycoLoginConfig each time a Provision is constructed.
     */
    @SerializedName("serviceProviderCode")
    private String serviceProviderCode = PaycoLoginConfig.getServiceId();

    @SerializedName("nextUrl")
    private String nextUrl = "https://payco/agreement/appCallback";
}
