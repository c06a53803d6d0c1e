/*
 * Holds the login session in static fields that are mirrored into UserPreference. initialize()
 * restores the token, member ID and extra info from preferences, and saveLoginInfo() writes the
 * token and ID to both places. clearSession() empties the fields, the stored preferences and their
 * caches. Because the fields are static, every caller shares one session whichever instance it
 * reaches.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridalio.android.paycologin.preference.BaseSharedPreference;
import com.pridalio.android.paycologin.preference.UserPreference;

import java.util.HashMap;

public class PaycoLoginInstance {
    public volatile static PaycoLoginInstance sInstance;
    public static Context appContext;
    public static String accessToken = "";
    public static String memberId = "";
    public static String extraInfo = "";

    /**
     * Double-checked locking on the class; the volatile field makes the constructed instance
     * visible to other threads once it is assigned.
     */
    public static PaycoLoginInstance getInstance() {
        if (sInstance == null) {
            synchronized (PaycoLoginInstance.class) {
                if (sInstance == null) {
                    sInstance = new PaycoLoginInstance();
                }
            }
        }

        return sInstance;
    }

    public static void clearSession() {
        accessToken = "";
        memberId = "";
        extraInfo = "";

        // Clear the stored user preferences together with their in-memory caches
        BaseSharedPreference preference = UserPreference.getInstance();
        SharedPreferences.Editor editor = preference.getPreferences().edit();
        editor.clear();
        editor.apply();
        preference.getCache().clear();
        // changedValues may still be null at this point, so it is created before clear() is called
        // on it.
        if (preference.changedValues == null) {
            preference.changedValues = new HashMap<>();
        }
        preference.changedValues.clear();
        preference.cleared = true;
    }

    public static void saveLoginInfo(long expiresIn, String accessToken, String memberId) {
        PaycoLoginInstance.accessToken = accessToken;
        UserPreference.getInstance().putValue(accessToken, "access_token");
        PaycoLoginInstance.memberId = memberId;
        UserPreference.getInstance().putValue(memberId, "id");
        // The stored version is a fixed literal, and initialize() reads the version key with that
        // same literal as its default.
        UserPreference.getInstance().putValue("1.5.6", "version");
    }

    public final synchronized void initialize(Context context) {
        PaycoLoginInstance.appContext = context;

        // Each read passes the default first and the key second. A null result becomes an empty
        // string, so the fields never hold null after initialize().
        Object value = UserPreference.getInstance().getValue("", "access_token");
        accessToken = value != null ? value.toString() : "";

        value = UserPreference.getInstance().getValue("", "id");
        memberId = value != null ? value.toString() : "";

        value = UserPreference.getInstance().getValue("1.5.6", "version");

        value = UserPreference.getInstance().getValue("", "extra_info");
        extraInfo = value != null ? value.toString() : "";
    }
}
