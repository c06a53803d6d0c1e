/*
 * Supplies the hosts for the REAL environment type, which UrlManager also picks for any unmatched
 * type.
 */
package com.pridalio.android.paycologin.env;

public class RealPaycoUrl extends PaycoUrl {

    @Override
    public final String getApiHost() {
        return "apis-paycoid.krp.toastoven.net";
    }

    @Override
    public final String getWebHost() {
        return "id.payco.com";
    }

}
