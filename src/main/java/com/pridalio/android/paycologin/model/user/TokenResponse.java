/*
 * Parses a JSON response into a return code, a message and a Token, and parcels all three with the
 * Token nested as its own Parcelable.
 */
package com.pridalio.android.paycologin.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TokenResponse implements Parcelable {
    public Token token;
    public String returnCode = "";
    public String returnMessage = "";

    /**
     * json must be non-null, but a missing token object still produces a Token, with null strings
     * and expiresIn 0, because optNullableString and the ternary both accept a null tokenJson.
     */
    public TokenResponse(JSONObject json) {
        this.returnCode = json.optString("returnCode");
        this.returnMessage = json.optString("returnMessage");
        JSONObject tokenJson = json.optJSONObject("token");
        Token token = new Token();
        token.displayId    = Token.optNullableString(tokenJson, "displayId");
        token.accessToken  = Token.optNullableString(tokenJson, "access_token");
        // optLong gives 0 for a missing or non-numeric key.
        token.expiresIn    = tokenJson != null ? tokenJson.optLong("expires_in") : 0L;
        token.refreshToken = Token.optNullableString(tokenJson, "refresh_token");
        token.termsToken   = Token.optNullableString(tokenJson, "termsToken");
        token.provisionToken = Token.optNullableString(tokenJson, "provisionToken");
        this.token = token;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.returnCode);
        parcel.writeString(this.returnMessage);
        // createFromParcel reads the nested Token back after the two strings using Token's class
        // loader, so this order has to stay in step with it.
        parcel.writeParcelable(this.token, 0);
    }

    public static final Parcelable.Creator<TokenResponse> CREATOR = new Parcelable.Creator<TokenResponse>() {
        @Override
        public final TokenResponse createFromParcel(Parcel parcel) {
            TokenResponse tokenResponse = new TokenResponse();
            tokenResponse.returnCode     = parcel.readString();
            tokenResponse.returnMessage  = parcel.readString();
            tokenResponse.token          = parcel.readParcelable(Token.class.getClassLoader());
            return tokenResponse;
        }

        @Override
        public final TokenResponse[] newArray(int size) {
            return new TokenResponse[size];
        }
    };

    /**
     * Used by CREATOR; the strings start empty and token stays null until they are assigned.
     */
    public TokenResponse() {
    }
}
