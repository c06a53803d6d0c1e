/*
 * Lets a caller fetch a string resource in a LangType's language, whatever the device locale is,
 * by reconfiguring the context's Resources around a single lookup.
 */
package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pridalio.android.paycologin.LangType;

import java.util.Locale;

public class AuthLocaleUtils {
    // Temporarily switches the resource locale to read one string, then restores the previous locale.
    public static String getLocalizedString(Context context, LangType langType, int resId) {
        Resources resources = context.getResources();
        // A copy is edited, and savedLocale is captured from it before setLocale overwrites the
        // locale.
        Configuration configuration = new Configuration(resources.getConfiguration());
        Locale savedLocale = configuration.locale;
        // A code such as "en" gives Locale("en"), which selects that language's resources.
        Locale langLocale = new Locale(langType.getCode());
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        configuration.setLocale(langLocale);
        configuration.setLayoutDirection(langLocale);
        // The change is applied to the context's shared Resources object, so any lookup through it
        // before the restore below also sees the new language.
        context.getResources().updateConfiguration(configuration, displayMetrics);
        String string = resources.getString(resId);
        DisplayMetrics restoreDisplayMetrics = context.getResources().getDisplayMetrics();
        configuration.setLocale(savedLocale);
        configuration.setLayoutDirection(savedLocale);
        context.getResources().updateConfiguration(configuration, restoreDisplayMetrics);
        return string;
    }
}
