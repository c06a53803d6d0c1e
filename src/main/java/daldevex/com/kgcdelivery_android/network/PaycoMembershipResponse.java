/*
 * Decodes membership server replies. parseResponse is the core step: for a code of 0 it returns
 * the decrypted "encResult" object or the plain "result" (a JSONObject or a String). For any other
 * code it copies the code and message onto the Response. Each parse that gets past JSON decoding
 * sends the request path, the parameters and the response to ToastLogger. getResultString,
 * parseMemberList and saveMembershipNo each start from parseResponse, and saveMembershipNo writes
 * the first usable card number to encrypted preferences.
 */
package daldevex.com.kgcdelivery_android.network;

import com.pridalio.android.logger.ToastLogger;

import java.util.ArrayList;
import java.util.Objects;

import daldevex.com.kgcdelivery_android.model.payco.ResponseMemberInfo;
import daldevex.com.kgcdelivery_android.util.AESUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaycoMembershipResponse {

    /**
     * Copies code and message from the parsed object and returns its "result" as a string, or
     * null. A plain string result is returned as it is.
     */
    public static String getResultString(Response response) {
        // The value is a String, a JSONObject or null, and only the JSONObject case goes on to the
        // field copying below.
        Object parsed = parseResponse(response);
        if (parsed instanceof String) {
            return (String) parsed;
        }
        JSONObject jsonObj = (JSONObject) parsed;
        if (jsonObj == null) {
            return null;
        }

        try {
            // These keys are read from the decrypted or result object, so a code inside it
            // overrides the "0" that parseResponse set.
            if (jsonObj.has("code")) {
                response.code = jsonObj.getString("code");
            }
            if (jsonObj.has("message")) {
                response.message = jsonObj.getString("message");
            }
            if (jsonObj.has("result")) {
                // getString turns an array result into JSON text, which saveMembershipNo parses
                // back into a JSONArray.
                return jsonObj.getString("result");
            }
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }

        return null;
    }

    public static Object parseResponse(Response response) {
        String bodyStr = response.body;
        // A null body returns null before anything is logged, while an empty string fails JSON
        // parsing and also ends as null.
        if (bodyStr == null) {
            return null;
        }

        StringBuffer log = new StringBuffer();
        log.append("request path: " + response.api.baseUrl + response.api.path);
        log.append("\nrequest params: " + response.api.requestParams);
        Object resultObj = null;
        try {

            JSONObject jsonObj = new JSONObject(bodyStr);

            if (jsonObj.has("code") && jsonObj.getInt("code") == 0) {

                // The code is set to "0" before decryption, so it stays "0" even when decryption
                // or parsing fails afterwards.
                response.code = "0";

                /** 암호화된 데이터 복호화 */
                if (jsonObj.has("encResult")) {
                    JSONObject encResultObj = jsonObj.getJSONObject("encResult");
                    LogUtil.v(Objects.toString(encResultObj));
                    String encBody = encResultObj.getString("param");
                    //복호화
                    String decBody = AESUtil.decrypt(
                            encBody,
                            PrefUtil.getEncryptedString("pref_sec_key"),
                            PrefUtil.getEncryptedString("pref_sec_iv"));

                    log.append("\nresponse: " + decBody);
                    resultObj = new JSONObject(decBody);
                } else if (jsonObj.has("result")) {

                    // A result that is neither a JSONObject nor a String, such as an array or a
                    // number, leaves resultObj null although the code is "0".
                    Object result = jsonObj.get("result");
                    LogUtil.d(result.getClass().toString());
                    if (result.getClass() == JSONObject.class) {
                        resultObj = jsonObj.getJSONObject("result");
                        LogUtil.v(Objects.toString(resultObj));
                    } else if (result.getClass() == String.class) {
                        resultObj = jsonObj.getString("result");
                    }
                }
            } else {
                // Both values are read before assignment, so a missing "message" throws, leaves
                // the code unset and skips the ToastLogger entry.
                String errorCode = jsonObj.getString("code");
                String message = jsonObj.getString("message");
                response.code = errorCode;
                response.message = message;

                log.append("\nresponse: " + jsonObj.toString());

            }
            // The logger fields are set again on every call, just before the single info entry.
            ToastLogger.setUserField("serverType", "REAL");
            ToastLogger.setUserField("phoneType", "AOS");
            ToastLogger.setUserField("apiType", "MEMBER");
            ToastLogger.info(log.toString());
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
        }

        return resultObj;
    }

    public static ArrayList parseMemberList(Response response) {
        JSONObject data = (JSONObject) parseResponse(response);
        ArrayList list = new ArrayList();
        if (data != null) {
            try {
                // The list never comes back null. If a later element fails to parse, the entries
                // added before it are still returned.
                JSONArray jsonArr = data.getJSONArray("result");

                if (jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        ResponseMemberInfo responseMemberInfo = new ResponseMemberInfo(jsonObj);
                        list.add(responseMemberInfo);
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(e.toString());
            }
        }
        return list;
    }

    public static void saveMembershipNo(Response response) {
        String result = getResultString(response);
        if (result != null) {
            try {
                JSONArray jsonArr = new JSONArray(result);

                if (jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        // Only the first card whose status is "USE" is stored. If none matches,
                        // the saved number is left unchanged, and an element without
                        // cardStatusCode throws and stops the scan.
                        if ("USE".equals(jsonObj.getString("cardStatusCode"))) {
                            LogUtil.i(jsonObj.getString("cardNo"));
                            PrefUtil.putEncryptedString("pref_payco_membership_no", jsonObj.getString("cardNo"));
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(e.toString());
            }
        }
    }
}
