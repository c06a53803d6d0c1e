/*
 * Validates Payco ID server replies and rewrites the shared Response in place, so that code,
 * message and body hold a normalized result. checkResponse is the base step: it decrypts an
 * "encResult" payload with the key and IV kept in encrypted preferences, or it maps the plain
 * error and header shapes onto response.code and response.message. saveAccessToken, extractData,
 * parseMemberInfo and getTicket each call it first and then read the body it left behind.
 * extractData narrows the body to its "data" value, and parseMemberInfo and getTicket parse that
 * narrowed body, so they must not be given a response that was already extracted.
 */
package daldevex.com.kgcdelivery_android.network;

import java.util.Date;

import daldevex.com.kgcdelivery_android.model.payco.ResponseIDMemberInfo;
import daldevex.com.kgcdelivery_android.util.AESUtil;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoIDResponse {
	public static boolean checkResponse(Response response) {
		String responseStr = response.body;
		API api = response.api;
		// An oauthToken call with an empty body whose code is already "0" counts as success;
		// saveAccessToken then sees the empty body and returns true without storing anything.
		if (api == API.PaycoIDServer.oauthToken && CommonUtil.isEmpty(responseStr) && "0".equals(response.code)) {
			LogUtil.i();
			return true;
		} else if (CommonUtil.isEmpty(responseStr)) {
			return false;
		}
		try {
			JSONObject jsonObj = new JSONObject(responseStr);

			// Decryption is tried only when the top-level code is the number 0. A non-numeric code
			// makes getInt throw, and the catch turns that into false.
			if (jsonObj.has("code") && jsonObj.getInt("code") == 0) {
				/** 암호화된 데이터 복호화 */
				if (jsonObj.has("encResult") && !CommonUtil.isEmpty(jsonObj.get("encResult"))) {
					JSONObject encResultObj = jsonObj.getJSONObject("encResult");
					String encBody = encResultObj.getString("param");
					LogUtil.i();
					//복호화
					String decBody = AESUtil.decrypt(
							encBody,
							PrefUtil.getEncryptedString("pref_sec_key"),
							PrefUtil.getEncryptedString("pref_sec_iv"));

					// The decrypted text must itself be JSON. Only an explicit isSuccessful of
					// false fails here, and a header without that flag falls through to success.
					JSONObject responseObj = new JSONObject(decBody);
					if (responseObj.has("header")) {
						JSONObject headerObj = responseObj.getJSONObject("header");
						if (headerObj.has("isSuccessful") && !headerObj.getBoolean("isSuccessful")) {
							response.code = headerObj.getString("resultCode");
							response.message = headerObj.getString("resultMessage");
							return false;
						}
					}

					// The encrypted envelope is replaced by the plaintext, so later steps parse
					// decBody and not the server's wrapper.
					response.code = "0";
					response.body = decBody;
					return true;

				} else if (jsonObj.has("tokenExist")) {
					response.code = "0";
					response.body = null;
					return true;
				}
			} else {
				// For a non-zero code on the token call, the server's own code and message are
				// replaced by a fixed error pair.
				if (api == API.PaycoIDServer.oauthToken) {
					response.code = "9999";
					response.message = "access_token_err";
				} else if (jsonObj.has("code") && jsonObj.getInt("code") == 0 && jsonObj.has("header")) {
					response.code = "0";
					response.body = "";
					return true;
				} else if (jsonObj.has("header") && jsonObj.getJSONObject("header").getInt("resultCode") == 0) {
					response.code = "0";
					response.body = jsonObj.toString();
					return true;
				} else {
					// Both keys are read before either is assigned, so a missing "message" throws
					// and leaves response.code unchanged.
					String errorCode = jsonObj.getString("code");
					String message = jsonObj.getString("message");
					response.code = errorCode;
					response.message = message;
				}
			}
		} catch (JSONException e) {
			LogUtil.e(e.getLocalizedMessage());
		}

		return false;
	}


	public static boolean saveAccessToken(Response response) {
		if (!checkResponse(response)) {
			LogUtil.e();
			return false;
		}

		String bodyStr = response.body;
		if (CommonUtil.isEmpty(bodyStr)) {
			LogUtil.i();
			return true;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(bodyStr);
				// An "error" key fails the call even though checkResponse passed.
				if (jsonObj.has("error")) {
					response.code = "9999";
					response.message = "access_token_err";
					return false;
				} else if (!CommonUtil.isEmpty(jsonObj) && jsonObj.has("access_token")) {
					PrefUtil.putEncryptedString("pref_payco_access_token_no", jsonObj.getString("access_token"));
					// The refresh token is optional, and when it is absent the previously stored
					// one is kept.
					if (jsonObj.has("refresh_token"))
						PrefUtil.putEncryptedString("pref_payco_refresh_token_no", jsonObj.getString("refresh_token"));
					Date expiryDate = CommonUtil.addToDate(new Date(), jsonObj.getInt("expires_in"), 'S');
					// The expiry is stored as text in this exact pattern, so any reader must parse
					// it with the same format.
					String expDateStr = CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", expiryDate);
					PrefUtil.putEncryptedString("pref_payco_token_expiry", expDateStr);
					return true;
				} else {
					response.code = "9999";
					response.message = "access_token_err";
				}
			} catch (JSONException e) {
				LogUtil.e(e.toString());
			}
		}
		return false;
	}

	/**
	 * 응답 데이터를 추출한다.
	 * @param response 응답 객체
	 * @return 추출 성공 여부 (성공 시 response.body에 추출된 데이터)
	 */
	public static boolean extractData(Response response) {
		if (!checkResponse(response)) {
			return false;
		}

		try {
			JSONObject jsonObj = new JSONObject(response.body);

			if (jsonObj == JSONObject.NULL) {
				return false;
			} else if (jsonObj.has("data") && !CommonUtil.isEmpty(jsonObj.get("data"))) {
				// getString returns an object value as its JSON text, and this overwrites
				// response.body.
				String data = jsonObj.getString("data");
				LogUtil.i();
				response.body = data;
				return true;
			}
		} catch (JSONException e) {
			LogUtil.e(e.toString());
		}
		return false;
	}


	public static ResponseIDMemberInfo parseMemberInfo(Response response) {
		if (!extractData(response)) {
			return null;
		}

		String bodyStr = response.body;
		try {
			// The data must hold a "member" object, and without it JSONException makes the method
			// return null.
			JSONObject memberInfo = new JSONObject(bodyStr).getJSONObject("member");
			ResponseIDMemberInfo responseMemberInfo = new ResponseIDMemberInfo(memberInfo);
			// Each field is saved only when present, so an absent field leaves the value from an
			// earlier login in preferences.
			if( memberInfo.has("idNo")) {
				PrefUtil.putEncryptedString("pref_payco_member_no", memberInfo.getString("idNo"));
			}
			if( memberInfo.has("name")) {
				PrefUtil.putEncryptedString("pref_payco_member_nm", memberInfo.getString("name"));
			}
			if(  memberInfo.has("birthday")) {
				PrefUtil.putEncryptedString("pref_payco_member_birth", memberInfo.getString("birthday"));
			}


			LogUtil.i();
			return responseMemberInfo;
		} catch (JSONException e) {
			LogUtil.e(e.toString());
		}
		return null;
	}

	/**
	 * 응답 데이터에서 티켓을 추출한다.
	 * @param response 응답 객체
	 * @return 추출된 티켓
	 */
	public static String getTicket(Response response) {
		if (!extractData(response)) {
			return null;
		}

		try {
			JSONObject jsonObj = new JSONObject(response.body);
			// A missing "ticket" returns null, just as a failed extraction does.
			if (jsonObj.has("ticket")) {
				String ticket = jsonObj.getString("ticket");
				return ticket;
			}
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}
}
