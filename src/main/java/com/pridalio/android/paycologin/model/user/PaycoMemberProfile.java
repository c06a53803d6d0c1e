/*
 * Holds a member's profile as public fields, built through the nested Builder and printed as
 * multi-line text by toString. Builder mirrors every profile field and copies them all across in
 * build, after checking that the id number is present. Nothing else in the class constrains the
 * values, so any field other than idNo may be null.
 */
package com.pridalio.android.paycologin.model.user;

import java.util.Map;
import java.util.Set;

public class PaycoMemberProfile {
    public String idNo;
    public String email;
    public String maskedEmail;
    public String mobile;
    public String maskedMobile;
    public String name;
    public String genderCode;
    public String birthdayMMdd;
    public String ageGroup;
    /**
     * Raw Map and Set types, so the entry types are unchecked; toString prints them through their
     * own toString.
     */
    public Map extraData;
    public Set agreedFields;

    /**
     * Callers assign the public fields directly and then call build; one Builder can build several
     * profiles, which then share the same Map and Set references.
     */
    public static class Builder {
        public String idNo;
        public String email;
        public String maskedEmail;
        public String mobile;
        public String maskedMobile;
        public String name;
        public String genderCode;
        public String birthdayMMdd;
        public String ageGroup;
        public Map extraData;
        public Set agreedFields;

        /**
         * Throws IllegalArgumentException for a null or empty idNo before any profile is created;
         * the Map and Set are assigned by reference, not copied.
         */
        public final PaycoMemberProfile build() {
            if (this.idNo == null || this.idNo.isEmpty()) {
                throw new IllegalArgumentException("IdNo can not be null or empty.");
            } else {
                PaycoMemberProfile paycoMemberProfile = new PaycoMemberProfile();
                paycoMemberProfile.idNo           = idNo;
                paycoMemberProfile.email          = email;
                paycoMemberProfile.maskedEmail    = maskedEmail;
                paycoMemberProfile.mobile         = mobile;
                paycoMemberProfile.maskedMobile   = maskedMobile;
                paycoMemberProfile.name           = name;
                paycoMemberProfile.genderCode     = genderCode;
                paycoMemberProfile.birthdayMMdd   = birthdayMMdd;
                paycoMemberProfile.ageGroup       = ageGroup;
                paycoMemberProfile.extraData      = extraData;
                paycoMemberProfile.agreedFields   = agreedFields;
                return paycoMemberProfile;
            }
        }
    }

    @Override
    public final String toString() {
        // Writes one "name: value" line per scalar field, with null printed as "null", then extra
        // data and agreed fields, each after a dashed separator line; email and mobile appear
        // unmasked.
        StringBuilder agreedfieldsBuilder = new StringBuilder();
        agreedfieldsBuilder.append("idNo: ").append(idNo);
        agreedfieldsBuilder.append("\nemail: ").append(email);
        agreedfieldsBuilder.append("\nmaskedEmail: ").append(maskedEmail);
        agreedfieldsBuilder.append("\nmobile: ").append(mobile);
        agreedfieldsBuilder.append("\nmaskedMobile: ").append(maskedMobile);
        agreedfieldsBuilder.append("\nname: ").append(name);
        agreedfieldsBuilder.append("\ngenderCode: ").append(genderCode);
        agreedfieldsBuilder.append("\nbirthdayMMdd: ").append(birthdayMMdd);
        agreedfieldsBuilder.append("\nageGroup: ").append(ageGroup);
        agreedfieldsBuilder.append("\n").append("----------------------------");
        agreedfieldsBuilder.append("\nextra Data: ").append(extraData);
        agreedfieldsBuilder.append("\n").append("----------------------------");
        agreedfieldsBuilder.append("\nagreed Fields: ").append(agreedFields);
        return agreedfieldsBuilder.toString();
    }
}
