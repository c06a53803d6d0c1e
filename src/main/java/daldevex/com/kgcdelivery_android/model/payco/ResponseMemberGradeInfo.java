/*
 * Parses one membership grade from JSON into its code and name plus three lists: upgrade
 * conditions, grade benefits and birthday benefits, each entry built by its own inner class.
 * getBenefitText joins both benefit lists line by line. getBirthdayBenefitText reads the first
 * birthday entry's issueDay, and getUpgradeConditionText fills a string resource from the first
 * upgrade condition. A missing list becomes an empty one, and a JSONException ends parsing
 * silently.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원 등급 정보
 */
public class ResponseMemberGradeInfo  implements Serializable {
    /**
     * Kept for the resource lookups in getUpgradeConditionText. A Context is not Serializable, so
     * a serialized copy holds none.
     */
    private transient Context context;
    private String memberGradeCode;     //회원 등급 코드
    private String memberGradeName;
    private ArrayList<MemberUpgradeConditionInfo> arrUpgradeCondition;
    private ArrayList<MemberBenefitInfo> arrBenefit;
    private ArrayList<MemberGradeBirthdayBenefitInfo> arrGradeBirthdayBenefit;

    /**
     * Returns the raw-typed field itself. It is empty when the JSON lacked
     * memberGradeBirthdayBenefitList.
     */
    public final ArrayList getGradeBirthdayBenefits() {
        return arrGradeBirthdayBenefit;
    }

    /**
     * Builds one line "couponName X couponCount" per benefit, then one line "couponName X 1" per
     * birthday benefit. The isEmpty check keeps a newline off the first line. A benefit A with
     * count 2 and a birthday coupon B give "A X 2" and "B X 1" on two lines. Both lists empty or
     * null give "".
     */
    public final String getBenefitText() {
        String str = "";
        if(arrBenefit != null) {
            if(arrBenefit.size() > 0) {
                for(int i=0;i<arrBenefit.size();i++) {
                    MemberBenefitInfo info = arrBenefit.get(i);
                    String benefitStr = info.couponName + " X " + info.couponCount;
                    if(!CommonUtil.isEmpty(str)) {
                        str += "\n";
                    }
                    str += benefitStr;
                }
            }
        }
        if(arrGradeBirthdayBenefit != null) {
            if(arrGradeBirthdayBenefit.size() > 0) {
                for(int i=0;i<arrGradeBirthdayBenefit.size();i++) {
                    MemberGradeBirthdayBenefitInfo info = arrGradeBirthdayBenefit.get(i);
                    String benefitStr = info.couponName + " X 1";
                    if(!CommonUtil.isEmpty(str)) {
                        str += "\n";
                    }
                    str += benefitStr;
                }
            }
        }

        return str;
    }

    /**
     * Only the first birthday entry is read. An issueDay of 0 or less gives the same-day text, and
     * 3 gives "- 생일 3일전 지급". With no entries the result is "".
     */
    public final String getBirthdayBenefitText() {
        String str = "";
        if(arrGradeBirthdayBenefit != null) {
            if(arrGradeBirthdayBenefit.size() > 0) {
                str =  "- 생일 당일 지급";
                if(arrGradeBirthdayBenefit.get(0).issueDay > 0) {
                    str =  "- 생일 " + arrGradeBirthdayBenefit.get(0).issueDay + "일전 지급";
                }

            }
        }
        return str;
    }

    public final String getMemberGradeCode() {
        return memberGradeCode;
    }

    /**
     * Only the first upgrade condition is used: String.replace swaps every literal %num% in the
     * resource text for its qualificationValue, so "5" puts 5 in each place. With no conditions,
     * the all-possible text is returned.
     */
    public final String getUpgradeConditionText() {
        String txt = "";
        if(arrUpgradeCondition.size() > 0) {
            MemberUpgradeConditionInfo info = arrUpgradeCondition.get(0);
            txt = context.getString(R.string.grade_info_upgrade_condition).replace("%num%", info.qualificationValue);
        }
        else {
            txt = context.getString(R.string.grade_info_all_possible);
        }
        return txt;
    }

    public ResponseMemberGradeInfo(JSONObject json, Context context) {
        // Set outside the try, so the context is kept even when parsing fails.
        this.context = context;
        try {
            JSONArray arrUpgradeConditionArray = null;
            JSONArray arrBenefitArray = null;
            JSONArray arrGradeBirthdayBenefitArray = null;

            memberGradeCode = CommonUtil.hasJsonValue(json,"memberGradeCode") ? json.getString("memberGradeCode") : "";
            memberGradeName = CommonUtil.hasJsonValue(json,"memberGradeName") ? json.getString("memberGradeName") : "";

            // Each list falls back to an empty JSONArray when its key is rejected, so its loop
            // below runs zero times.
            if(CommonUtil.hasJsonValue(json, "memberUpgradeConditionList"))
                arrUpgradeConditionArray = json.getJSONArray("memberUpgradeConditionList");
            else
                arrUpgradeConditionArray = new JSONArray();

            if(CommonUtil.hasJsonValue(json, "memberBenefitList"))
                arrBenefitArray = json.getJSONArray("memberBenefitList");
            else
                arrBenefitArray = new JSONArray();

            if(CommonUtil.hasJsonValue(json, "memberGradeBirthdayBenefitList"))
                arrGradeBirthdayBenefitArray = json.getJSONArray("memberGradeBirthdayBenefitList");
            else
                arrGradeBirthdayBenefitArray = new JSONArray();

            arrUpgradeCondition = new ArrayList<>();
            arrBenefit = new ArrayList<>();
            arrGradeBirthdayBenefit = new ArrayList<>();

            for(int i=0;i<arrUpgradeConditionArray.length();i++) {
                JSONObject obj = arrUpgradeConditionArray.getJSONObject(i);
                MemberUpgradeConditionInfo info = new MemberUpgradeConditionInfo();
                // Per-entry try: a bad field leaves this condition with only the values read so
                // far, possibly a null qualificationValue, but the entry is still added and the
                // loop goes on. A non-object entry throws from getJSONObject outside this try,
                // which ends all remaining parsing.
                try {
                    String upgradeQualificationCode = CommonUtil.hasJsonValue(obj,"upgradeQualificationCode") ? obj.getString("upgradeQualificationCode") : "";
                    String upgradeQualificationName = CommonUtil.hasJsonValue(obj,"upgradeQualificationName") ? obj.getString("upgradeQualificationName") : "";
                    info.qualificationValue = CommonUtil.hasJsonValue(obj,"upgradeQualificationValue") ? obj.getString("upgradeQualificationValue") : "";

                } catch (JSONException e) {
                }

                arrUpgradeCondition.add(info);
            }

            // Entries keep JSON order. MemberBenefitInfo swallows its own field errors, so only a
            // non-object entry stops this loop.
            for(int i=0;i<arrBenefitArray.length();i++) {
                JSONObject obj = arrBenefitArray.getJSONObject(i);
                MemberBenefitInfo info = new MemberBenefitInfo(obj);

                arrBenefit.add(info);
            }

            for(int i=0;i<arrGradeBirthdayBenefitArray.length();i++) {
                JSONObject obj = arrGradeBirthdayBenefitArray.getJSONObject(i);
                MemberGradeBirthdayBenefitInfo info = new MemberGradeBirthdayBenefitInfo(obj);

                arrGradeBirthdayBenefit.add(info);
            }
        }
        catch (JSONException e) {
        }
    }

    /**
     * The qualification value is kept as a string and inserted as-is by getUpgradeConditionText.
     */
    public class MemberUpgradeConditionInfo implements Serializable {
        public String qualificationValue;
    }

    public class MemberBenefitInfo implements Serializable {
        public String couponName;
        public int couponCount;

        public MemberBenefitInfo(JSONObject json) {
            try {
                String couponId = CommonUtil.hasJsonValue(json,"couponId") ? json.getString("couponId") : "";
                couponName = CommonUtil.hasJsonValue(json,"couponName") ? json.getString("couponName") : "";
                // A missing couponCount defaults to 1, not 0, so the benefit text still shows "X
                // 1".
                couponCount = CommonUtil.hasJsonValue(json,"couponCount") ? json.getInt("couponCount") : 1;
            }
            catch (JSONException e) {
            }
        }
    }

    public class MemberGradeBirthdayBenefitInfo implements Serializable {
        public String couponName;
        public int issueDay;

        public MemberGradeBirthdayBenefitInfo(JSONObject json) {
            try {
                String couponId = CommonUtil.hasJsonValue(json,"couponId") ? json.getString("couponId") : "";
                // The name comes from the couponNm key, not the couponName key that
                // MemberBenefitInfo reads.
                couponName = CommonUtil.hasJsonValue(json,"couponNm") ? json.getString("couponNm") : "";
                // 0 when missing, which getBirthdayBenefitText shows as the same-day text.
                issueDay = CommonUtil.hasJsonValue(json,"issueDay") ? json.getInt("issueDay") : 0;
            }
            catch (JSONException e) {
            }
        }
    }
}
