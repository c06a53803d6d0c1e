package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;
import java.util.ArrayList;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일명 : ResponseTradeList.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 스탬프 거래 내역 리스트 ({"totalCount": n, "tradeList": [...]})
 * </p>
 * A null object leaves totalCount 0 and an empty tradeList.
 */
public class ResponseTradeList implements Serializable {

    private long totalCount;
    private ArrayList<ResponseTrade> tradeList = new ArrayList<>();

    public ResponseTradeList(JSONObject items) {
        if (items == null) {
            return;
        }
        try {
            totalCount = items.has("totalCount") ? items.getLong("totalCount") : 0;
            if (items.has("tradeList")) {
                final JSONArray arr = items.getJSONArray("tradeList");
                for (int i = 0; i < arr.length(); i++) {
                    tradeList.add(new ResponseTrade(arr.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
        }
    }


    /**
     * getter
     */
    public final long getTotalCount() {
        return totalCount;
    }

    public final ArrayList<ResponseTrade> getTradeList() {
        return tradeList;
    }

}
