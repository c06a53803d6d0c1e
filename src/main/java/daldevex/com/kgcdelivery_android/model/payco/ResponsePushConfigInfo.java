/*
 * Holds three Y/N push settings: push, ad and night receiving. They are built either directly from
 * three strings or from JSON, and the setters can change them afterwards.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 수신 설정
 */
public class ResponsePushConfigInfo implements Serializable {
    private String pushReceiveYn;       //푸시 받기 설정 여부
    private String adReceiveYn;         //광고 받기 설정 여부
    private String nightReceiveYn;      //야간 받기 설정 여부

	public final String getAdReceiveYn() {
		return adReceiveYn;
	}

	public final String getNightReceiveYn() {
		return nightReceiveYn;
	}

	public final String getPushReceiveYn() {
		return pushReceiveYn;
	}

	/**
	 * The setters replace a value without any check, whichever constructor built the object.
	 */
	public final void setAdReceiveYn(String adReceiveYn) {
		this.adReceiveYn = adReceiveYn;
	}

	public final void setNightReceiveYn(String nightReceiveYn) {
		this.nightReceiveYn = nightReceiveYn;
	}

	public final void setPushReceiveYn(String pushReceiveYn) {
		this.pushReceiveYn = pushReceiveYn;
	}

	/**
	 * Stores the arguments as given, with no check, so null or any other string is kept.
	 */
	public ResponsePushConfigInfo(String pushReceiveYn, String adReceiveYn, String nightReceiveYn) {
		this.pushReceiveYn = pushReceiveYn;
		this.adReceiveYn = adReceiveYn;
		this.nightReceiveYn = nightReceiveYn;
	}

	/**
	 * Each missing key becomes "". A JSONException ends parsing and leaves the later settings
	 * null.
	 */
	public ResponsePushConfigInfo(JSONObject json) {
		try {
			pushReceiveYn = json.has("pushReceiveYn") ? json.getString("pushReceiveYn") : "";
			adReceiveYn = json.has("adReceiveYn") ? json.getString("adReceiveYn") : "";
			nightReceiveYn = json.has("nightReceiveYn") ? json.getString("nightReceiveYn") : "";
		}
		catch (JSONException e) {
		}
	}
}
