/*
 * Logs a JSON object's text at error level after a title, and logs nothing for a null object.
 */
package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.log.Logger;

import org.json.JSONObject;

public class PaycoLoginLoggerUtils {

    public static void logJsonObject(String tag, JSONObject jsonObject, String title) {
        if (jsonObject != null) {
            try {
                // The title is joined directly to the JSON text, so any separator must be included
                // in the title.
                Logger.logError(tag, title + jsonObject.toString());
            } catch (Exception e) {
                Logger.logErrorWithException(tag, e.getMessage(), e);
            }
        }
    }
}
