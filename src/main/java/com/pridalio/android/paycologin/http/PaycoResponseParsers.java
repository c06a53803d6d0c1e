/*
 * Turns a member JSON response into a PaycoMemberProfile. The parser reads the nested member
 * object, copies the nine known fields into the builder, records every key present as agreed
 * fields, and keeps the keys outside the known list as extraData. A missing member object is
 * logged and yields null instead of an exception.
 */
package com.pridalio.android.paycologin.http;

import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;
import com.pridalio.android.paycologin.util.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payco API 요청별 응답을 받는 경우 Parser를 생성하여 파싱하기 위해 사용되는 유틸 클래스
 *
 */
public class PaycoResponseParsers {

    public static class MemberProfileParser implements JsonParsable<PaycoMemberProfile> {
        @Override
        public final PaycoMemberProfile parse(JSONObject source) {
            List<String> publicFields = Arrays.asList(
                    "idNo",
                    "email",
                    "maskedEmail",
                    "mobile",
                    "maskedMobile",
                    "name",
                    "genderCode",
                    "birthdayMMdd",
                    "ageGroup");

            PaycoMemberProfile profile = null;
            try {
                // getJSONObject throws JSONException when member is absent or not an object, and
                // the catch then leaves profile null.
                JSONObject member = source.getJSONObject("member");
                HashMap map = JsonUtils.toHashMap(member);
                // optString gives an empty string, not null, when idNo is missing.
                String idNo = member.optString("idNo");

                PaycoMemberProfile.Builder builder = new PaycoMemberProfile.Builder();
                builder.idNo = idNo;
                Set agreedFields = map.keySet();
                // Copied before the removals below, because keySet is a live view of map; without
                // the copy, agreedFields would lose the public keys.
                builder.agreedFields = new HashSet<>(agreedFields);
                builder.email = JsonUtils.optNullableString(member, "email");
                builder.maskedEmail = JsonUtils.optNullableString(member, "maskedEmail");
                builder.mobile = JsonUtils.optNullableString(member, "mobile");
                builder.maskedMobile = JsonUtils.optNullableString(member, "maskedMobile");
                builder.name = JsonUtils.optNullableString(member, "name");
                builder.genderCode = JsonUtils.optNullableString(member, "genderCode");
                builder.birthdayMMdd = JsonUtils.optNullableString(member, "birthdayMMdd");
                builder.ageGroup = JsonUtils.optNullableString(member, "ageGroup");

                // 공개 필드를 제외한 나머지를 추가 데이터로 남긴다.
                for (String fields : publicFields) {
                    // E.g. member keys idNo, email and grade leave extraData with only grade,
                    // while agreedFields keeps all three.
                    map.remove(fields);

                }
                builder.extraData = map;
                profile = builder.build();

            } catch (JSONException e) {

                // Only the exception message is logged, under the tag MemberProfileParser.
                Logger.logError("MemberProfileParser", e.getLocalizedMessage());

            }

            // Null whenever parsing failed, so callers must check before use.
            return profile;
        }
    }
}
