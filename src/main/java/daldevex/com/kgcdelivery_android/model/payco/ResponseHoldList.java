/*
 * Parses a PAYCO hold list response and keeps only the holds that have at least one accumulated
 * stamp and whose promotion has not yet ended. totalCount and queryDate are copied as received, so
 * totalCount can differ from the size of the filtered list.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일명 : ResponseHoldList.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 홀드 리스트 정보
 * </p>
 */
public class ResponseHoldList implements Serializable {

    private Integer totalCount;
    private String queryDate;
    private ArrayList<ResponseHold> holdList;

    public ResponseHoldList(JSONObject items) {
        try {
            totalCount = items.has("totalCount") ? items.getInt("totalCount") : 0;
            queryDate = items.has("queryDate") ? items.getString("queryDate") : "";
            holdList = new ArrayList<>();
            if (items.has("holdList")) {
                final JSONArray arr = items.getJSONArray("holdList");
                for (int i = 0; i < arr.length(); i++) {
                    final ResponseHold hold = new ResponseHold(arr.getJSONObject(i));
                    if (hold.getAccumulatedStampCount().intValue() > 0) {
                        final String endDate = hold.getPromotionEndDate();

                        // The end date must match yyyyMMddHHmmss and is read in the device's
                        // default time zone. An end time equal to now is kept, while an empty or
                        // unparseable end date skips the hold.
                        final DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date endStampDate;
                        try {
                            endStampDate = simpleDateFormat.parse(endDate);
                            final Date currentDate = new Date();
                            if (currentDate.before(endStampDate) || currentDate.equals(endStampDate)) {
                                holdList.add(hold);
                            }
                        } catch (ParseException e) {
                            continue;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }


    /**
     * getter
     */
    public final ArrayList getHoldList() {
        // Returns the internal list itself, typed as a raw ArrayList whose elements are
        // ResponseHold.
        return holdList;
    }

}
