/*
 * Supplies the demo web host and the development API host for URL building.
 */
package com.pridalio.android.paycologin.env;

public class DemoPaycoUrl extends PaycoUrl {

    @Override
    public final String getApiHost() {
        return "dev-apis.krp.toastoven.net";
    }

    @Override
    public final String getWebHost() {
        return "demo-id.payco.com";
    }

}
