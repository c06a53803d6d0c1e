package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class AppInfoUtils {
    /**
     * Returns "" instead of throwing when the context is unavailable or the lookup fails.
     */
    public static String getPackageName() {
        try {
            PaycoLoginInstance.getInstance();
            Context context = PaycoLoginInstance.appContext;
            return context.getPackageName();
        } catch (Exception e) {
            Logger.logErrorWithException("AppInfoUtils", e.getMessage(), e);
            return "";
        }
    }

    // Returns the first non-loopback IPv4 address, or the loopback address if none is found.
    public static String getLocalIpAddress() {
        try {
            Iterator<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (interfaces.hasNext()) {
                Iterator<InetAddress> addresses = Collections.list(interfaces.next().getInetAddresses()).iterator();
                while (addresses.hasNext()) {
                    InetAddress inetAddress = addresses.next();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress().toUpperCase();
                        // Addresses containing a colon, such as IPv6 addresses, are skipped.
                        if (hostAddress.indexOf(':') < 0) {
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged, and the method then falls through to the loopback default.
            Logger.logError("AppInfoUtils", e.getMessage());
        }
        return "127.0.0.1";
    }

    /**
     * The mobile network operator's name, or "" when it cannot be read.
     */
    public static String getNetworkName() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) PaycoLoginInstance.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            Logger.logErrorWithException("AppInfoUtils", e.getMessage(), e);
            return "";
        }
    }

    /**
     * The device's own phone number (needs READ_PHONE_STATE), or "" when it cannot be read.
     */
    public static String getLocalNumber() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) PaycoLoginInstance.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getLine1Number();
        } catch (Exception e) {
            Logger.logErrorWithException("AppInfoUtils", e.getMessage(), e);
            return "";
        }
    }

    /**
     * The platform's HTTP user agent (system property http.agent), or "" when it is not set.
     */
    public static String getUserAgentInfo() {
        return System.getProperty("http.agent", "");
    }
}
