/*
 * Holds one PaycoUrl for the configured environment and forwards the static URL getters to it.
 * getInstance creates that object lazily under the class lock, after calling checkInitialized on
 * PaycoLoginManager. It chooses Alpha, Demo or Real from the configured envType, and any other
 * value falls to Real. Once created, the instance is reused and envType is not read again.
 */
package com.pridalio.android.paycologin.env;

import android.net.Uri;
import android.net.Uri.Builder;

import com.pridalio.android.paycologin.PaycoLoginManager;

public class UrlManager {
    public static PaycoUrl instance;

    /**
     * Joins segments into a path, e.g. buildPath("v1", "member") gives /v1/member.
     */
    public static String buildPath(String... segments) {
        Builder builder = new Builder();
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.build()
                .getPath();
    }

    public static String getBaseUrl() {
        return getInstance().getBaseUrl();
    }

    public static Uri getAuthorizeUri(String serviceProviderCode,
                                      String clientId,
                                      String userLocale,
                                      String state) {
        return getInstance().getAuthorizeUri(serviceProviderCode, clientId, userLocale, state);
    }

    public static Uri getMobileAuthorizeUri(String serviceProviderCode,
                                            String clientId,
                                            String userLocale,
                                            String state) {
        return getInstance().getMobileAuthorizeUri(serviceProviderCode, clientId, userLocale, state);
    }

    public static String getSiteUrl() {
        return getInstance().getSiteUrl();
    }

    /**
     * Synchronized so that two threads making the first call at the same time do not each build an
     * instance.
     */
    public static synchronized PaycoUrl getInstance() {
        if (UrlManager.instance == null) {
            PaycoLoginManager manager = PaycoLoginManager.getInstance();
            manager.checkInitialized();

            switch (manager.configuration.envType) {
                case ALPHA:
                    instance = new AlphaPaycoUrl();
                    break;
                case DEMO:
                    instance = new DemoPaycoUrl();
                    break;
                case REAL:
                // Any envType without its own case, like REAL itself, gets the real hosts.
                default:
                    instance = new RealPaycoUrl();
                    break;
            }
        }

        return instance;
    }

}
