/*
 * Holds one PAYCO frequency trade row parsed from a JSONObject, with 0 or an empty string standing
 * in for absent keys, and reformats the trade timestamp for display. A JSONException stops parsing
 * at the failing key and is dropped, leaving later fields at their Java defaults.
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
 * 파일명 : ResponseFrequencyTrade.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 빈도 거래 목록 정보
 * </p>
 */
public class ResponseFrequencyTrade implements Serializable {

    private int frequencyHistorySeq;
    private String frequencyTradeType;
    private String merchantNm;
    private int savingStickerCount;
    private String tradeYmdt;


    public ResponseFrequencyTrade(JSONObject items) {
        try {
            frequencyHistorySeq = items.has("frequencyHistorySeq") ? items.getInt("frequencyHistorySeq") : 0;
            frequencyTradeType = items.has("frequencyTradeType") ? items.getString("frequencyTradeType") : "";
            merchantNm = items.has("merchantNm") ? items.getString("merchantNm") : "";
            savingStickerCount = items.has("savingStickerCount") ? items.getInt("savingStickerCount") : 0;
            tradeYmdt = items.has("tradeYmdt") ? items.getString("tradeYmdt") : "";
        } catch (JSONException e) {
        }
    }


    /**
     * getter
     */
    public final int getFrequencyHistorySeq() {
        return frequencyHistorySeq;
    }

    public final String getFrequencyTradeType() {
        return frequencyTradeType;
    }

    public final String getMerchantNm() {
        return merchantNm;
    }

    public final int getSavingStickerCount() {
        return savingStickerCount;
    }


    public final String getFormattedTradeDate() {
        // Turns a timestamp in the form yyyy-MM-dd'T'HH:mm:ss into yyyy.MM.dd HH:mm, dropping the
        // seconds. DateFormat.parse reads from the start of the text and ignores anything after
        // the pattern, such as fractional seconds.
        DateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        try {
            Date toFormatted = toFormat.parse(this.tradeYmdt);
            return dateFormat.format(toFormatted);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

}
