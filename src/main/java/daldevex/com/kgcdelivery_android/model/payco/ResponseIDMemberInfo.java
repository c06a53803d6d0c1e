/*
 * Holds a PAYCO member's profile, consent flags and address. One constructor sets only the SMS and
 * email promotion flags and leaves every other field null. The other parses a member JSONObject,
 * using empty strings and false for absent keys, and reads job, nation and address from nested
 * objects. Getters and the two flag setters then read and change the stored values.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;

import daldevex.com.kgcdelivery_android.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일명 : ResponseIDMemberInfo.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 회원 통합 정보
 * </p>
 */
public class ResponseIDMemberInfo implements Serializable {

    private String idNo; //고객 식별 번호
    private String id; //페이코 회원번호
    private String name; //이름
    private String nickName; //닉네임
    private String email; //이메일
    private String cellphoneNumber; //휴대전화
    private String birthday; //생년월일
    private String gender; //성별
    private Boolean isAllowedSmsPromotion; //sms promotion
    private Boolean isAllowedEmailPromotion; //email promotion
    private String smsPromotionAllowanceYmdt; //sms 수신 동의 ymd
    private String emailPromotionAllowanceYmdt; //email 수신 동의 ymd
    private Boolean isAllowedPushPromotion; //어플 메시지 수신 동의
    private String pushPromotionAllowanceYmdt; //어플메시지 수신 동의 ymd
    private Boolean isAllowedMailPromotion; //우편물 수신 동의
    private String postalPromotionAllowanceYmdt; //우편물 수신 동의 ymd
    private String job; //직업
    private String nation; //국가

    private transient JSONObject addrObj; // read only while parsing; not Serializable
    private String zipCode; //우편번호
    private String address; //기본주소
    private String detailAddress; //나머지 주소


    /**
     * @note set 기본값
     */
    public ResponseIDMemberInfo(boolean isAllowedSmsPromotion, boolean isAllowedEmailPromotion) {
        //SMS promotion
        this.isAllowedSmsPromotion = isAllowedSmsPromotion;
        //EMAIL promotion
        this.isAllowedEmailPromotion = isAllowedEmailPromotion;
    }

    /**
     * 파싱
     */
    public ResponseIDMemberInfo(JSONObject items) {
        // Keys are read in order inside one try. A JSONException, such as a nested value that is
        // not an object, stops parsing there and is dropped, so later fields, including the
        // address, stay null.
        try {
            idNo = items.has("idNo") ? items.getString("idNo") : "";
            // Only id is also checked against JSONObject.NULL, so a JSON null id becomes an empty
            // string rather than being read as a string.
            id = (items.has("id") && (items.get("id") != null && items.get("id") != JSONObject.NULL)) ? items.getString("id") : "";
            name = items.has("name") ? items.getString("name") : "";
            nickName = items.has("nickName") ? items.getString("nickName") : "";
            email = items.has("email") ? items.getString("email") : "";
            cellphoneNumber = items.has("cellphoneNumber") ? items.getString("cellphoneNumber") : "";
            birthday = items.has("birthday") ? items.getString("birthday") : "";
            gender = items.has("gender") ? items.getString("gender") : "";

            // Absent consent keys mean false, so these boxed fields are null only when parsing
            // stops before they are reached.
            isAllowedSmsPromotion = items.has("isAllowedSmsPromotion") ? items.getBoolean("isAllowedSmsPromotion") : false;
            isAllowedEmailPromotion = items.has("isAllowedEmailPromotion") ? items.getBoolean("isAllowedEmailPromotion") : false;
            isAllowedPushPromotion = items.has("isAllowedPushPromotion") ? items.getBoolean("isAllowedPushPromotion") : false;
            // The response key is isAllowedPostalPromotion while the field is
            // isAllowedMailPromotion; a rename must keep this mapping.
            isAllowedMailPromotion = items.has("isAllowedPostalPromotion") ? items.getBoolean("isAllowedPostalPromotion") : false;

            // An absent additionalInformation object is replaced by an empty one, so job and
            // nation fall back to empty strings; extra1 maps to job and extra2 to nation.
            final JSONObject addInfo = items.has("additionalInformation") ? items.getJSONObject("additionalInformation") : new JSONObject();
            if (addInfo != null && addInfo != JSONObject.NULL) {
                job = addInfo.has("extra1") ? CommonUtil.nullToEmpty(addInfo.getString("extra1")).toString() : "";
                nation = addInfo.has("extra2") ? CommonUtil.nullToEmpty(addInfo.getString("extra2")).toString() : "";
            } else {
                job = "";
                nation = "";
            }

            //주소정보
            addrObj = items.has("address") ? items.getJSONObject("address") : new JSONObject();
            // This follows the same pattern as additionalInformation: an absent address object
            // becomes an empty one, giving empty zipCode, address and detailAddress.
            if (addrObj != null && addrObj != JSONObject.NULL) {
                zipCode = addrObj.has("zipCode") ? addrObj.getString("zipCode") : "";
                address = addrObj.has("address") ? addrObj.getString("address") : "";
                detailAddress = addrObj.has("detailAddress") ? addrObj.getString("detailAddress") : "";
            } else {
                zipCode = "";
                address = "";
                detailAddress = "";
            }

        } catch (JSONException e) {
        }
    }


    /**
     * getter
     */
    public final String getBirthday() {
        return birthday;
    }

    public final String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public final String getEmail() {
        return email;
    }

    public final String getGender() {
        return gender;
    }

    public final String getId() {
        return id;
    }

    public final Boolean getIsAllowedEmailPromotion() {
        return isAllowedEmailPromotion;
    }

    public final Boolean getIsAllowedSmsPromotion() {
        return isAllowedSmsPromotion;
    }

    public final String getName() {
        return name;
    }

    /**
     * setter
     */
    public final void setIsAllowedEmailPromotion(Boolean isAllowedEmailPromotion) {
        // The setters only change the in-memory flag read by the matching getter; nothing is sent
        // or saved here.
        this.isAllowedEmailPromotion = isAllowedEmailPromotion;
    }

    public final void setIsAllowedSmsPromotion(Boolean isAllowedSmsPromotion) {
        this.isAllowedSmsPromotion = isAllowedSmsPromotion;
    }

}
