/*
 * Parses a paged location search response: counts and an end flag from its "meta" object, and the
 * raw "documents" array. getFirstDocument turns element 0 of that array into a Documents object.
 */
package daldevex.com.kgcdelivery_android.model.etc;

import java.io.Serializable;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 위치정보 응답 model
 */
public class ResponseLocationInfo implements Serializable {
    private int total_count;
    private int pageable_count;
    private boolean is_end;
    private JSONArray documents;

    public ResponseLocationInfo(JSONObject jsonObject){
        try {
            // Without "meta", total_count and pageable_count stay 0 and is_end stays false.
            if(jsonObject.has("meta")) {
                JSONObject meta = jsonObject.getJSONObject("meta");
                total_count = (meta.has("total_count")) ? meta.getInt("total_count") : 0;
                pageable_count = (meta.has("pageable_count")) ? meta.getInt("pageable_count") : 0;
                is_end = (meta.has("is_end")) ? meta.getBoolean("is_end") : false;
            }
            documents = (jsonObject.has("documents")) ? jsonObject.getJSONArray("documents") : new JSONArray();
        }catch (JSONException je){
        }
    }

    /**
     * Returns null when documents is empty or its first element is not an object, because
     * getJSONObject(0) then throws a JSONException and the catch leaves result null.
     */
    public final Documents getFirstDocument(){
        Documents result = null;
        try {
            result =  new Documents(documents.getJSONObject(0));
        }catch(JSONException je){
        }
        return result;
    }

    /**
     * 전체 위치정보 건수 반환
     * @return 전체 위치정보 건수
     */
    public final int getTotalCount(){
        return total_count;
    }
}
