package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;

import daldevex.com.kgcdelivery_android.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 찜 매장 정보 (myMerchant 응답의 result 배열 한 항목)
 */
public class ResponseStoreInfo implements Serializable {
    public String merchantCode;             // 매장 코드
    public String merchantName;             // 매장 이름
    /**
     * Starts as none; the shop status response sets open or close. Stores still none after it are
     * dropped from the list.
     */
    public Constants.OpenState openState = Constants.OpenState.none;    // 영업 상태
    /**
     * State of the heart checkbox. Every store in the list is a favourite, so it starts checked.
     */
    public boolean liked = true;

    public ResponseStoreInfo(JSONObject json) {
        try {
            merchantCode = json.has("merchantCode") ? json.getString("merchantCode") : "";
            merchantName = json.has("merchantName") ? json.getString("merchantName") : "";
        } catch (JSONException e) {
        }
    }
}
