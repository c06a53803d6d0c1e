package daldevex.com.kgcdelivery_android.network;

import daldevex.com.kgcdelivery_android.model.kgc.ResponseAppVerInfo;
import daldevex.com.kgcdelivery_android.model.kgc.ResponseAppWebSeck;
import daldevex.com.kgcdelivery_android.util.AESUtil;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the relay's replies: {"code":0,"result":...}, or {"code":0,"encResult":{"param":...}} whose
 * param decrypts (with pref_sec_key/pref_sec_iv) to such an object; errors are {"code":n,"message":...}.
 */
public class KgcResponse {

	/**
	 * Returns the "result" value (JSONObject, JSONArray or plain value), or null; on a server error
	 * its code and message are copied into the response.
	 */
	public static Object parseResult(Response response) {
		if (!"0".equals(response.code) || CommonUtil.isEmpty(response.body)) {
			return null;
		}
		try {
			JSONObject jsonObj = new JSONObject(response.body);
			if (jsonObj.has("encResult")) {
				String decBody = AESUtil.decrypt(jsonObj.getJSONObject("encResult").getString("param"),
						PrefUtil.getEncryptedString("pref_sec_key"),
						PrefUtil.getEncryptedString("pref_sec_iv"));
				if (decBody == null) {
					return null;
				}
				jsonObj = new JSONObject(decBody);
			}
			if (jsonObj.optInt("code", -1) != 0) {
				response.code = jsonObj.optString("code", "-1");
				response.message = jsonObj.optString("message");
				return null;
			}
			return jsonObj.has("result") ? jsonObj.get("result") : null;
		} catch (JSONException e) {
			LogUtil.e(e.toString());
		}
		return null;
	}

	/**
	 * 앱 버전 정보 (실패 시 null)
	 */
	public static ResponseAppVerInfo parseAppVersionInfo(Response response) {
		Object result = parseResult(response);
		return result instanceof JSONObject ? new ResponseAppVerInfo((JSONObject) result) : null;
	}

	/**
	 * Stores the response key and IV from an appWebSeck reply; false when the reply has none.
	 */
	public static boolean saveSecretKey(Response response) {
		Object result = parseResult(response);
		if (!(result instanceof JSONObject)) {
			return false;
		}
		ResponseAppWebSeck webSeck = new ResponseAppWebSeck((JSONObject) result);
		if (CommonUtil.isEmpty(webSeck.getSecKey()) || CommonUtil.isEmpty(webSeck.getSecIv())) {
			return false;
		}
		PrefUtil.putEncryptedString("pref_sec_key", webSeck.getSecKey());
		PrefUtil.putEncryptedString("pref_sec_iv", webSeck.getSecIv());
		return true;
	}
}
