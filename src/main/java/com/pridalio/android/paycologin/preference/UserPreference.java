/*
 * Encrypted singleton over the same file name as ServiceProviderPreference but with its own cache,
 * so a key already cached here does not see later writes made through the other store.
 */
package com.pridalio.android.paycologin.preference;

public class UserPreference extends BaseSharedPreference {
    public static UserPreference instance;

    @Override
    public final void prepare() {
    }

    @Override
    public final String getPreferenceName() {
        return "com.pridalio.android.paycologin";
    }

    public static synchronized UserPreference getInstance() {
        if (instance == null) {
            UserPreference userPreference = new UserPreference();
            userPreference.encrypted = true;
            instance = userPreference;
        }
        return instance;
    }
}
