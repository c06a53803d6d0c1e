/*
 * Holds one image record of a PAYCO hold, parsed from a JSONObject with an empty string for each
 * absent key. ResponseHold matches referenceTypeCd to pick the before and after images and returns
 * their imageUrl.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일명 : ResponseHoldImage.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 홀드 이미지 정보
 * </p>
 */
public class ResponseHoldImage implements Serializable {

    private String imageUrl;
    private String fileSize;
    private String originalFileName;
    private String imageStatusCd;
    private String referenceTypeCd;

    /**
     * A JSONException stops parsing at the failing key and is dropped; fields from that key onward
     * stay null.
     */
    public ResponseHoldImage(JSONObject items) {
        try {
            imageUrl = items.has("imageUrl") ? items.getString("imageUrl") : "";
            fileSize = items.has("fileSize") ? items.getString("fileSize") : "";
            originalFileName = items.has("originalFileName") ? items.getString("originalFileName") : "";
            imageStatusCd = items.has("imageStatusCd") ? items.getString("imageStatusCd") : "";
            referenceTypeCd = items.has("referenceTypeCd") ? items.getString("referenceTypeCd") : "";
        } catch (JSONException e) {
        }
    }

    /**
     * getter
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getReferenceTypeCd() {
        return referenceTypeCd;
    }

}
