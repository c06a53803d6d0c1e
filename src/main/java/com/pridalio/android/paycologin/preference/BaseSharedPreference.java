/*
 * Base for preference stores backed by an Android SharedPreferences file with an in-memory cache
 * in front of it. Subclasses supply the file name and may turn on encryption. putValue writes to
 * the file and always to the cache, encrypting non-null values first when enabled. getValue fills
 * the cache from the file on a miss, decrypting as it goes, and serves cached keys without opening
 * the file again. The cache always holds plain values.
 */
package com.pridalio.android.paycologin.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseSharedPreference {

    /**
     * When true, non-null values pass through CryptoUtils on write and non-empty values on read;
     * subclasses set it.
     */
    public boolean encrypted = false;

    public void prepare() {
    }

    /**
     * Created lazily by getCache; maps keys to plain, already-decrypted values.
     */
    public HashMap cache = null;

    /**
     * Collects every entry that getValue copies from the file into the cache.
     */
    public HashMap changedValues;

    /**
     * When false, putValue updates only the cache and leaves the file untouched.
     */
    public boolean persistEnabled = true;

    /**
     * Set when the whole file has been wiped (PaycoLoginInstance.clearSession).
     */
    public boolean cleared;

    public final Map getCache() {
        if (cache == null) {
            cache = new HashMap();
        }
        return cache;
    }

    /**
     * Subclasses return the file name; the base returns null.
     */
    public String getPreferenceName() {
        return null;
    }

    /**
     * getInstance runs before appContext is read, and prepare runs on every open.
     */
    public final SharedPreferences getPreferences() {
        PaycoLoginInstance.getInstance();
        Context context = PaycoLoginInstance.appContext;
        String preferenceName = getPreferenceName();
        prepare();
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Picks the typed putter from the runtime class; anything else is stored as its toString and
     * null as a null string, so 3.5d becomes "3.5".
     */
    public static void putPreferenceValue(SharedPreferences.Editor edit, String key, Object value) {
        if (value instanceof Integer) {
            edit.putInt(key, ((Integer) value));
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) value));
        } else if (value instanceof Long) {
            edit.putLong(key, ((Long) value));
        } else if (value instanceof Float) {
            edit.putFloat(key, ((Float) value));
        } else if (value != null){
            edit.putString(key, value.toString());
        } else {
            edit.putString(key, null);
        }
    }

    public final void putValue(Object value, String key) {
        String encryptedValue;
        if (this.persistEnabled) {
            SharedPreferences.Editor edit = getPreferences().edit();
            if (!this.encrypted || value == null) {
                putPreferenceValue(edit, key, value);
            } else {
                // Encrypted values are stored as strings, so a Boolean true comes back from a
                // fresh load as the decrypted text "true" rather than a Boolean.
                encryptedValue = value.toString();
                try {
                    encryptedValue = CryptoUtils.encrypt(encryptedValue);
                } catch (Exception e) {
                    Logger.logErrorWithException("BaseSharedPreference", e.getMessage(), e);
                }
                putPreferenceValue(edit, key, encryptedValue);
            }
            edit.apply();
        }
        // The cache keeps the original object even when persisting is off, so reads in this
        // process see it.
        getCache().put(key, value);
    }

    public final Object getValue(Object defaultValue, String key) {
        // On a cache miss, every stored entry not yet cached is loaded (and decrypted if enabled).
        if (!getCache().containsKey(key)) {
            SharedPreferences preferences = getPreferences();
            // A key absent from the file leaves the cache unchanged, so the default is returned
            // and the next call checks the file again.
            if (preferences.contains(key)) {
                // Loads every uncached entry in one pass, not just the requested key, so later
                // lookups of other stored keys are served from the cache.
                Map<String, ?> all = preferences.getAll();
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    if (!getCache().containsKey(entry.getKey())) {
                        Object value = entry.getValue();
                        // Null or empty values skip decryption, and a decrypt exception leaves the
                        // stored string in place.
                        if (this.encrypted && value != null && value.toString().length() > 0) {
                            String valueStr = value.toString();
                            value = valueStr;
                            try {
                                value = CryptoUtils.decrypt(valueStr);
                            } catch (Exception e) {
                                Logger.logErrorWithException("BaseSharedPreference", e.getMessage(), e);
                            }
                        }
                        getCache().put(entry.getKey(), value);
                        if (this.changedValues == null) {
                            this.changedValues = new HashMap();
                        }
                        this.changedValues.put(entry.getKey(), value);
                    }
                }
            }
        }
        // A key cached with a null value returns null, not the defaultValue.
        if (getCache().containsKey(key)) {
            return getCache().get(key);
        }
        return defaultValue;
    }
}
