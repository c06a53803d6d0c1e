/*
 * Parses an invitation-promotion JSON object into fields, turning its rewardList into RewardInfo
 * objects, each of which may carry a RewardCouponInfo parsed from its rewardCoupon object. The
 * Context given to the outer constructor is passed down to every RewardInfo and coupon, and
 * RewardInfo's display methods use it to look up strings and colors. Display text and colors come
 * from rewardTarget (recommender or friend side) and rewardType (COUPON or POINT). For coupons,
 * the coupon's rateTypeCode and rateValue supply the unit and the number. Each constructor
 * swallows JSONException, so a malformed field ends parsing early and leaves the later fields at
 * their Java defaults.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import android.content.Context;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseInvitationPromotionInfo  implements Serializable {
    private String invitationPromotionId;       // 친구추천 이벤트 관리 ID
    private String title;
    private String startYmdt;
    private String endYmdt;
    private int recommenderRewardLimitCnt;
    private String promotionInfo;
    private ArrayList<RewardInfo> rewardList;

    public final String getPromotionInfo() {
        return promotionInfo;
    }

    /**
     * Returns the field itself, so a caller's changes show in this object. It is null only if
     * parsing failed before the list was created.
     */
    public final ArrayList<RewardInfo> getRewardList() {
        return rewardList;
    }

    /**
     * Each scalar falls back to "" or 0 when CommonUtil.hasJsonValue rejects its key. A missing
     * rewardList gives an empty list, and each array entry becomes one RewardInfo in array order.
     * A JSONException ends the constructor quietly. If rewardList holds a non-array, getJSONArray
     * throws before the list exists and getRewardList returns null. If an entry is not an object,
     * the entries already added stay.
     */
    public ResponseInvitationPromotionInfo(JSONObject json, Context context) {
        try {
            JSONArray rewardArray = null;

            invitationPromotionId = CommonUtil.hasJsonValue(json,"invitationPromotionId") ? json.getString("invitationPromotionId") : "";
            title = CommonUtil.hasJsonValue(json,"title") ? json.getString("title") : "";
            startYmdt = CommonUtil.hasJsonValue(json,"startYmdt") ? json.getString("startYmdt") : "";
            endYmdt = CommonUtil.hasJsonValue(json,"endYmdt") ? json.getString("endYmdt") : "";
            recommenderRewardLimitCnt = CommonUtil.hasJsonValue(json,"recommenderRewardLimitCnt") ? json.getInt("recommenderRewardLimitCnt") : 0;
            promotionInfo = CommonUtil.hasJsonValue(json,"promotionInfo") ? json.getString("promotionInfo") : "";

            if(CommonUtil.hasJsonValue(json, "rewardList"))
                rewardArray = json.getJSONArray("rewardList");
            else
                rewardArray = new JSONArray();

            rewardList = new ArrayList<>();

            if(rewardArray.length()>0) {
                for(int i=0;i<rewardArray.length();i++) {
                    JSONObject obj = rewardArray.getJSONObject(i);
                    rewardList.add(new RewardInfo(obj, context));
                }
            }
        }
        catch (JSONException e) {
        }
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing
     * ResponseInvitationPromotionInfo, and serializing it writes that outer object too.
     */
    public class RewardInfo implements Serializable {
        private transient Context context; // not Serializable: a serialized copy holds none
        private String rewardTarget;
        private String rewardType;
        private int rewardPoint;
        private RewardCouponInfo rewardCoupon;

        /**
         * The context is stored before any parsing, so it survives a JSONException.
         * RewardCouponInfo swallows its own errors, so only a rewardCoupon value that is not an
         * object throws here, and the coupon then stays null.
         */
        public RewardInfo(JSONObject json, Context context) {
            try {

                this.context = context;
                rewardTarget = CommonUtil.hasJsonValue(json,"rewardTarget") ? json.getString("rewardTarget") : "";
                rewardType = CommonUtil.hasJsonValue(json,"rewardType") ? json.getString("rewardType") : "";
                rewardPoint = CommonUtil.hasJsonValue(json,"rewardPoint") ? json.getInt("rewardPoint") : 0;

                rewardCoupon = CommonUtil.hasJsonValue(json,"rewardCoupon") ? new RewardCouponInfo(json.getJSONObject("rewardCoupon"), context) : null;
            }
            catch (JSONException e) {
            }
        }

        /**
         * Matches rewardType case-insensitively: COUPON and POINT each map to their resource, and
         * any other type gives an empty string. It relies on the context set at construction.
         */
        public final String getRewardSuffix() {
            String rewardTypeSuffix = "";
            if("COUPON".equalsIgnoreCase(rewardType)) {
                rewardTypeSuffix = context.getString(R.string.invite_info_suffix_coupon);
            }
            if("POINT".equalsIgnoreCase(rewardType)) {
                rewardTypeSuffix = context.getString(R.string.invite_info_suffix_point);
            }
            return rewardTypeSuffix;
        }

        /**
         * Pink for the recommender's reward, orange for any other target, including an empty one.
         */
        public final int getBoldTextColor() {
            int color = context.getResources().getColor(R.color.colorBoldTxtPink);
            if(isRecommender() == false) {
                color = context.getResources().getColor(R.color.colorBoldTxtOrange);
            }
            return color;

        }
        /**
         * Formats the amount with thousands grouping and a unit. A RATE coupon with rateValue 10
         * gives "10%". A POINT reward of 3000 gives "3,000P". An AMOUNT coupon takes
         * R.string.suffix_won. Any other type, or a COUPON reward without its coupon, gives "0"
         * with no suffix.
         */
        public final String getRewardAmountText() {
            String amountText = "";
            String rewardTypeSuffix = "";
            int finalRewardValue = 0;
            if("COUPON".equalsIgnoreCase(rewardType) && rewardCoupon != null) {
                // The Integer from getRateValue unboxes here. It is read as a percentage for RATE
                // coupons and as a won amount for AMOUNT coupons.
                finalRewardValue = rewardCoupon.getRateValue();

                // The rate code is compared case-insensitively. A coupon with any other code keeps
                // its number but gets no unit: rateValue 500 with code "" gives "500".
                if("RATE".equalsIgnoreCase(rewardCoupon.getRateTypeCode())) {
                    rewardTypeSuffix = "%";
                } else if("AMOUNT".equalsIgnoreCase(rewardCoupon.getRateTypeCode())) {
                    rewardTypeSuffix = context.getString(R.string.suffix_won);
                }
            }
            // Checked separately from the coupon case. A rewardType cannot equal both COUPON and
            // POINT, so at most one branch sets the value.
            if("POINT".equalsIgnoreCase(rewardType)) {
                rewardTypeSuffix = "P";
                finalRewardValue = rewardPoint;
            }

            // The pattern groups digits in threes and does not cap their count, so 12345678
            // becomes "12,345,678".
            DecimalFormat df = new DecimalFormat("#,###,###");
            amountText = df.format(finalRewardValue) + rewardTypeSuffix;

            return amountText;
        }

        /**
         * Same recommender test as getBoldTextColor, but with the regular pink and orange colors.
         */
        public final int getTextColor() {
            int color = context.getResources().getColor(R.color.colorTxtPink);
            if(isRecommender() == false) {
                color = context.getResources().getColor(R.color.colorOrange);
            }
            return color;
        }

        /**
         * The recommender side gets the my-benefit label, and every other target gets the
         * friend-benefit label.
         */
        public final String getBenefitLabel() {
            String label;
            if(isRecommender()) {
                label = context.getString(R.string.invite_info_my_benefit);
            } else {
                label = context.getString(R.string.invite_info_friend_benefit);
            }
            return label;
        }

        /**
         * Case-insensitive match. An empty target from a missing key counts as not the
         * recommender.
         */
        public final boolean isRecommender() {
            if("RECOMMENDER".equalsIgnoreCase(rewardTarget)) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Parses many coupon fields but exposes only rateTypeCode and rateValue, which
     * getRewardAmountText reads.
     */
    public class RewardCouponInfo implements Serializable {
        private transient Context context; // not Serializable: a serialized copy holds none

        private String couponId;
        private String couponName;
        private String issueTypeCode;
        private String benefitTypeCode;

        private String conditionAmountTypeCode;
        private String conditionAmountYn;
        private int conditionAmount;
        private String conditionProductYn;

        private String rateTypeCode;
        private int rateValue;
        private int maxRateAmount;

        private String giftApplicationType;
        private String targetMerchantType;
        private String targetMerchantName;

        private String couponInfo;
        private String couponUseTypeCode;
        private String passwordUseYn;

        /**
         * Each string defaults to "" and each int to 0 when its key is rejected. Parsing stops
         * silently at the first JSONException, leaving the fields not yet reached null or 0. The
         * context is set first, so it survives such a failure.
         */
        public RewardCouponInfo(JSONObject json, Context context) {
            try {
                JSONArray conditionProductsArray = null;
                JSONArray giftProductsArray = null;

                this.context = context;
                issueTypeCode = CommonUtil.hasJsonValue(json,"issueTypeCode") ? json.getString("issueTypeCode") : "";
                couponId = CommonUtil.hasJsonValue(json,"couponId") ? json.getString("couponId") : "";
                couponName = CommonUtil.hasJsonValue(json,"couponName") ? json.getString("couponName") : "";
                benefitTypeCode = CommonUtil.hasJsonValue(json,"benefitTypeCode") ? json.getString("benefitTypeCode") : "";

                conditionAmountTypeCode = CommonUtil.hasJsonValue(json,"conditionAmountTypeCode") ? json.getString("conditionAmountTypeCode") : "";
                conditionAmountYn = CommonUtil.hasJsonValue(json,"conditionAmountYn") ? json.getString("conditionAmountYn") : "";
                conditionAmount = CommonUtil.hasJsonValue(json,"conditionAmount") ? json.getInt("conditionAmount") : 0;
                conditionProductYn = CommonUtil.hasJsonValue(json,"conditionProductYn") ? json.getString("conditionProductYn") : "";

                // A value that is not an array (such as null) counts as no products.
                if(json.optJSONArray("conditionProducts") != null)
                    conditionProductsArray = json.getJSONArray("conditionProducts");
                else
                    conditionProductsArray = new JSONArray();


                rateTypeCode = CommonUtil.hasJsonValue(json,"rateTypeCode") ? json.getString("rateTypeCode") : "";
                rateValue = CommonUtil.hasJsonValue(json,"rateValue") ? json.getInt("rateValue") : 0;
                maxRateAmount = CommonUtil.hasJsonValue(json,"maxRateAmount") ? json.getInt("maxRateAmount") : 0;

                giftApplicationType = CommonUtil.hasJsonValue(json,"giftApplicationType") ? json.getString("giftApplicationType") : "";
                if(json.optJSONArray("giftProducts") != null)
                    giftProductsArray = json.getJSONArray("giftProducts");
                else
                    giftProductsArray = new JSONArray();

                targetMerchantType = CommonUtil.hasJsonValue(json,"targetMerchantType") ? json.getString("targetMerchantType") : "";
                targetMerchantName = CommonUtil.hasJsonValue(json,"targetMerchantName") ? json.getString("targetMerchantName") : "";

                couponInfo = CommonUtil.hasJsonValue(json,"couponInfo") ? json.getString("couponInfo") : "";
                couponUseTypeCode = CommonUtil.hasJsonValue(json,"couponUseTypeCode") ? json.getString("couponUseTypeCode") : "";
                passwordUseYn = CommonUtil.hasJsonValue(json,"passwordUseYn") ? json.getString("passwordUseYn") : "";
            }
            catch (JSONException e) {
            }
        }

        public final String getRateTypeCode() { return rateTypeCode; }
        /**
         * Autoboxes the int field, so the result is never null. It is 0 when rateValue was
         * missing.
         */
        public final Integer getRateValue() { return rateValue; }

    }

}
