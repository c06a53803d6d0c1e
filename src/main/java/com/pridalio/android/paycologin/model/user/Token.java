/*
 * Parcelable bundle of token strings and an expiry, which TokenResponse fills from JSON and which
 * is written to and restored from a Parcel in one fixed order.
 */
package com.pridalio.android.paycologin.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Token implements Parcelable {
    public String displayId = "";
    public String accessToken = "";
    /**
     * Stays 0 when no token object was present in the parsed response.
     */
    public long expiresIn = 0L;
    public String refreshToken = "";
    public String termsToken = "";
    public String provisionToken = "";

    /**
     * Returns null when the object itself is null or the key is missing or JSON null; otherwise it
     * returns optString's text for the value.
     */
    public static String optNullableString(JSONObject jsonObject, String name) {
        String value = null;
        if (jsonObject == null) {
            return null;
        }
        if (!jsonObject.isNull(name)) {
            value = jsonObject.optString(name);
        }
        return value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order must match createFromParcel exactly, since reordering or adding a field
        // shifts every later read.
        parcel.writeString(this.displayId);
        parcel.writeString(this.accessToken);
        parcel.writeLong(this.expiresIn);
        parcel.writeString(this.refreshToken);
        parcel.writeString(this.termsToken);
        parcel.writeString(this.provisionToken);
    }

    public static final Parcelable.Creator<Token> CREATOR  = new Parcelable.Creator<Token>() {
        @Override
        public final Token createFromParcel(Parcel parcel) {
            Token token = new Token();
            token.displayId      = parcel.readString();
            token.accessToken    = parcel.readString();
            token.expiresIn      = parcel.readLong();
            token.refreshToken   = parcel.readString();
            token.termsToken     = parcel.readString();
            token.provisionToken = parcel.readString();
            return token;
        }

        @Override
        public final Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
