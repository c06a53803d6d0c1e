package daldevex.com.kgcdelivery_android.model.payco;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 메시지 리스트 ({"totalCount": n, "result": [푸시 메시지, ...]})
 * A null object, or a missing key, leaves totalCount 0 and resultArray empty.
 */
public class ResponsePushList {
	private long totalCount;                        // 전체 푸시 메시지 개수
	public JSONArray resultArray = new JSONArray();    // 푸시 메시지 (ResponsePush JSON)

	public final long getTotalCount() {
		return totalCount;
	}

	public ResponsePushList(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			totalCount = json.has("totalCount") ? json.getLong("totalCount") : 0;
			resultArray = json.has("result") ? json.getJSONArray("result") : new JSONArray();
		} catch (JSONException e) {
		}
	}
}
