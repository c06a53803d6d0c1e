/*
 * Lazily created, encrypted singleton over the shared preference file that stores a third-party
 * flag under the key third_party.
 */
package com.pridalio.android.paycologin.preference;

import com.pridalio.android.paycologin.log.Logger;

public class ServiceProviderPreference extends BaseSharedPreference {
    public static ServiceProviderPreference instance;

    @Override
    public final void prepare() {
    }

    @Override
    public final String getPreferenceName() {
        return "com.pridalio.android.paycologin";
    }

    /**
     * Synchronized so concurrent first calls create one instance; encryption is switched on before
     * the instance is published.
     */
    public static synchronized ServiceProviderPreference getInstance() {
        if (instance == null) {
            ServiceProviderPreference serviceProviderPreference = new ServiceProviderPreference();
            serviceProviderPreference.encrypted = true;
            instance = serviceProviderPreference;
        }
        return instance;
    }

    public final Boolean getThirdParty() {
        // After a fresh load of the encrypted file the value is a String, which parseBoolean turns
        // into true only for "true" in any letter case; it returns null when nothing is stored.
        Object value = getValue(null, "third_party");
        if (value != null) {
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            try {
                return Boolean.parseBoolean(value.toString());
            } catch (Exception e) {
                Logger.logErrorWithException("BaseSharedPreference", e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    public final void setThirdParty(boolean thirdParty) { putValue(thirdParty, "third_party");}
}
