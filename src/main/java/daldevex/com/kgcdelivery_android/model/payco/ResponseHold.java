/*
 * Parses one PAYCO hold entry from a JSONObject and derives display text and image URLs from it.
 * The constructor fills scalar fields with an empty string or 0 when keys are absent, keeps the
 * couponConditions array as received, and turns each stampImages element into a ResponseHoldImage.
 * The message method reads the first coupon condition, and the two image methods search the image
 * list by reference type code. ResponseHoldList builds these objects and filters them by
 * accumulatedStampCount and promotionEndDate.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;
import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일명 : ResponseHold.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 홀드 정보
 * </p>
 */
public class ResponseHold implements Serializable {

    private String stampId;
    private String stampName;
    private Integer stampCount;
    private Integer accumulatedStampCount;
    private Integer couponIssueCount;
    private Integer stampCompletedCount;
    private Integer stampFinishCount;
    private String promotionStartDate;
    private String promotionEndDate;
    /**
     * This field is public and transient: Java serialization skips it, and callers outside the
     * class read the same array instance taken from the response.
     */
    public final transient JSONArray couponConditions;
    private String stampInfo;
    private ArrayList<ResponseHoldImage> stampImages;


    public ResponseHold(JSONObject items) {
        // This starts as an empty array so that couponConditions still gets a non-null value when
        // a JSONException cuts parsing short before the couponConditions key is read.
        JSONArray conditions = new JSONArray();
        try {
            stampId = items.has("stampId") ? items.getString("stampId") : "";
            stampName = items.has("stampName") ? items.getString("stampName") : "";
            stampCount = CommonUtil.hasJsonValue(items, "stampCount") ? items.getInt("stampCount") : 0;
            accumulatedStampCount = CommonUtil.hasJsonValue(items, "accumulatedStampCount") ? items.getInt("accumulatedStampCount") : 0;
            couponIssueCount = CommonUtil.hasJsonValue(items, "couponIssueCount") ? items.getInt("couponIssueCount") : 0;
            stampCompletedCount = CommonUtil.hasJsonValue(items, "stampCompletedCount") ? items.getInt("stampCompletedCount") : 0;
            stampFinishCount = CommonUtil.hasJsonValue(items, "stampFinishCount") ? items.getInt("stampFinishCount") : 0;
            promotionStartDate = items.has("promotionStartDate") ? items.getString("promotionStartDate") : "";
            promotionEndDate = items.has("promotionEndDate") ? items.getString("promotionEndDate") : "";
            conditions = CommonUtil.hasJsonValue(items, "couponConditions") ? items.getJSONArray("couponConditions") : new JSONArray();
            stampInfo = items.has("stampInfo") ? items.getString("stampInfo") : "";
            stampImages = new ArrayList<>();
            // Images are added in the array's order, which decides which match the image getters
            // return first; a missing key leaves the list empty.
            if (items.has("stampImages")) {
                final JSONArray stampImagesDtoList = items.getJSONArray("stampImages");
                for (int i = 0; i < stampImagesDtoList.length(); i++) {
                    stampImages.add(new ResponseHoldImage(stampImagesDtoList.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
        }
        // final 필드는 try 밖에서 한 번만 대입
        couponConditions = conditions;
    }


    /**
     * getter
     */
    public final Integer getAccumulatedStampCount() {
        return accumulatedStampCount;
    }

    public final String getRemainingCouponMessage() {
        // Returns "" when there are no conditions (none in a deserialized copy) or when the first
        // condition has no couponName.
        if (couponConditions != null && couponConditions.length() != 0) {
            try {
                final JSONObject couponCondition = couponConditions.getJSONObject(0);
                final String conditionDescription = couponCondition.getString("couponName");

                // Example: couponName "X", stampFinishCount 10 and stampCount 7 give "X까지 3개
                // 남았습니다.". Only the first condition is used, and the difference is not clamped, so
                // a stampCount above stampFinishCount gives a negative number.
                return conditionDescription + "까지 " + (stampFinishCount.intValue() - stampCount.intValue()) + "개 남았습니다.";
            } catch (JSONException e) {
                return "";
            }
        }
        return "";
    }

    public final String getAfterStampImageUrl() {
        // Returns the URL of the first image whose reference type is STAMP_ACM_AFTER, or an empty
        // string when none matches. The BEFORE getter below does the same with STAMP_ACM_BEFORE.
        for (ResponseHoldImage image : stampImages) {
            if (image.getReferenceTypeCd().equals("STAMP_ACM_AFTER")) {
                return image.getImageUrl();
            }
        }
        return "";
    }

    public final String getBeforeStampImageUrl() {
        for (ResponseHoldImage image : stampImages) {
            if (image.getReferenceTypeCd().equals("STAMP_ACM_BEFORE")) {
                return image.getImageUrl();
            }
        }
        return "";
    }

    public final String getPromotionEndDate() {
        return promotionEndDate;
    }

    public final String getPromotionStartDate() {
        return promotionStartDate;
    }

    public final Integer getStampCount() {
        return stampCount;
    }

    public final Integer getStampFinishCount() {
        return stampFinishCount;
    }

    public final String getStampId() {
        return stampId;
    }

    public final String getStampName() {
        return stampName;
    }

}
