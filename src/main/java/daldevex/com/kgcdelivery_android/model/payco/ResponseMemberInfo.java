/*
 * Parses member profile JSON, testing each key with JSONObject.has and falling back to "" for
 * strings, 0 for the counts and true for dormant. A JSONException stops parsing silently, so
 * fields after the failing key stay null, or 0 for the int counts. Getters exist only for the
 * coupon count, grade code, grade name, name and phone number.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원정보
 */
public class ResponseMemberInfo  implements Serializable {
    private String memberNo;        //회원번호
    private String name;            //회원명
    private String nickname;        //회원의 닉네임
    private String email;           //회원의 이메일
    private String birthday;        //회원의 생일
    private String phoneNo;         //전화번호
    private String gradeCode;       //회원 등급 코드
    private String gradeName;       //회원 등급명
    /**
     * Boxed, so it stays null if parsing fails before this key is reached.
     */
    private Boolean dormant;
    private String joinYmdt;
    private int couponCount;
    private int savePointBalance;

    public final int getCouponCount() {
        return couponCount;
    }

    public final String getGradeCode() {
        return gradeCode;
    }

    public final String getGradeName() {
        return gradeName;
    }

    public final String getName() {
        return name;
    }

    public final String getPhoneNo() {
        return phoneNo;
    }


    public ResponseMemberInfo(JSONObject json) {
        try {
            memberNo = json.has("memberNo") ? json.getString("memberNo") : "";
            name = json.has("name") ? json.getString("name") : "";
            nickname = json.has("nickname") ? json.getString("nickname") : "";
            email = json.has("email") ? json.getString("email") : "";
            birthday = json.has("birthday") ? json.getString("birthday") : "";
            phoneNo = json.has("phoneNo") ? json.getString("phoneNo") : "";
            gradeCode = json.has("gradeCode") ? json.getString("gradeCode") : "";
            gradeName = json.has("gradeName") ? json.getString("gradeName") : "";
            // An absent dormant key counts as dormant.
            dormant = json.has("dormant") ? json.getBoolean("dormant") : true;
            joinYmdt = json.has("joinYmdt") ? json.getString("joinYmdt") : "";
            couponCount = json.has("couponCount") ? json.getInt("couponCount") : 0;
            savePointBalance = json.has("savePointBalance") ? json.getInt("savePointBalance") : 0;
        }
        catch (JSONException e) {
        }
    }
}
