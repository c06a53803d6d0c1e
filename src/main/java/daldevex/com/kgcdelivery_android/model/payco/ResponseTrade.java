/*
 * Holds one PAYCO stamp trade parsed from JSON. Its getters return empty text in place of missing
 * values and reformat the trade time for display.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일명 : ResponseTrade.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 스탬프 거래 내역 정보
 * </p>
 */
public class ResponseTrade implements Serializable {

    private String saveType;            // SAVE, SAVE_CANCEL
    private String tradeType;           // GENERAL, MODIFY, REGISTER, EXPIRE
    private int stampCount;
    private String tradeMerchantName;
    private String tradeDate;           // yyyyMMddHHmmss

    /**
     * Each missing key leaves its default: "" for text and 0 for stampCount. A JSONException
     * midway stops parsing, so the fields after it stay null or 0, and the getters show null as
     * "".
     */
    public ResponseTrade(JSONObject items) {
        try {
            saveType = items.has("saveType") ? items.getString("saveType") : "";
            tradeType = items.has("tradeType") ? items.getString("tradeType") : "";
            stampCount = items.has("stampCount") ? items.getInt("stampCount") : 0;
            tradeMerchantName = items.has("tradeMerchantName") ? items.getString("tradeMerchantName") : "";
            tradeDate = items.has("tradeDate") ? items.getString("tradeDate") : "";
        } catch (JSONException e) {
        }
    }


    /**
     * getter
     */
    public final String getSaveType() {
        // The null check covers a field left unset when parsing stopped early.
        return saveType == null ? "" : saveType;
    }

    public final String getTradeType() {
        return tradeType == null ? "" : tradeType;
    }

    /**
     * Shows stampCount as decimal text, so 3 gives "3", and an absent count gives "0".
     */
    public final String getStampCountText() {
        return String.valueOf(stampCount);
    }

    public final String getTradeMerchantName() {
        return tradeMerchantName == null ? "" : tradeMerchantName;
    }

    /**
     * Turns tradeDate from "yyyyMMddHHmmss" into "yyyy.MM.dd HH:mm"; an absent or unparsable date
     * gives "".
     */
    public final String getTradeDateText() {
        // toFormat reads the stored 14-digit form; dateFormat writes it back without the seconds.
        DateFormat toFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        try {
            // A null tradeDate is parsed as "", which throws ParseException and so also yields "".
            Date toFormatted = toFormat.parse(tradeDate == null ? "" : tradeDate);
            return dateFormat.format(toFormatted);
        } catch (ParseException e) {
            return "";
        }
    }

}
