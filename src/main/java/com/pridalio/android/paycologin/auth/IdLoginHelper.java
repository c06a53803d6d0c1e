package com.pridalio.android.paycologin.auth;

/**
 * Helpers for handing values to the login page's JavaScript.
 */
class IdLoginHelper {

    /**
     * Joins the values as JavaScript string arguments, e.g. {"0", "+821012345678"} gives
     * "0", "+821012345678". Backslashes and double quotes inside a value are escaped.
     */
    static String convertArrayToString(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('"').append(values[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.toString();
    }
}
