/*
 * Parses one push message JSON object into six strings, each "" when JSONObject.has finds no key.
 * A JSONException ends parsing silently and leaves the remaining fields null. Getters expose only
 * the date, content, type code and reference value.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 메시지
 */
public class ResponsePush implements Serializable {
	private String completeYmdt;        // 푸시 메시지 등록일
	private String pushContentTypeCd;   // 푸시 메시지 item uiType
	private String adYn;                // 광고 여부(Y/N)
	private String title;               // title
	private String content;             // content
	private String referenceValue;

	public final String getCompleteYmdt() {
		return completeYmdt;
	}

	public final String getContent() {
		return content;
	}

	public final String getPushContentTypeCd() {
		return pushContentTypeCd;
	}

	public final String getReferenceValue() {
		return referenceValue;
	}

	/**
	 * Fields are read in declaration order, so on a failure every field after the failing key is
	 * null rather than "".
	 */
	public ResponsePush(JSONObject json) {

		try {
			completeYmdt = json.has("completeYmdt") ? json.getString("completeYmdt"): "";
			pushContentTypeCd = json.has("pushContentTypeCd") ? json.getString("pushContentTypeCd") : "";
			adYn = json.has("adYn") ? json.getString("adYn") : "";
			title = json.has("title") ? json.getString("title") : "";
			content = json.has("content") ? json.getString("content") : "";
			referenceValue = json.has("referenceValue") ? json.getString("referenceValue") : "";
		}
		catch (JSONException e) {
		}
	}
    
}
