package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * {@link UserToken}
 *
 * This class handle return data of token.
 */
public class UserToken implements Parcelable {

	/** User ID */
	public String id = "";

	/** User ID for display */
	public String displayId = "";

	/** Access Token */
	public String accessToken = "";

	/** Expire Time(second) */
	public long expiresIn = 0;

	/**
	 * Refresh Token
	 * */
	public String refreshToken = "";

	/** Parcelable CREATOR */
	public static final Parcelable.Creator<UserToken> CREATOR = new Parcelable.Creator<UserToken>() {
		@Override
		public UserToken createFromParcel(Parcel source) {
			UserToken data = new UserToken();
			// The order must match writeToParcel: id, displayId, accessToken, expiresIn as a long,
			// then refreshToken.
			data.id = source.readString();
			data.displayId = source.readString();
			data.accessToken = source.readString();
			data.expiresIn = source.readLong();
			data.refreshToken = source.readString();
			return data;
		}

		@Override
		public UserToken[] newArray(int size) {
			return new UserToken[size];
		}
	};

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(displayId);
		dest.writeString(accessToken);
		dest.writeLong(expiresIn);
		dest.writeString(refreshToken);
	}

	/** constructor */
	public UserToken() {

	}

	/**
	 * constructor
	 * @param json the token response
	 */
	public UserToken(JSONObject json) {
		// Missing or JSON-null strings become null, not the empty-string defaults. A missing or
		// unparseable expires_in becomes 0.
		id = getStringOrNull(json, "id");
		displayId = getStringOrNull(json, "displayId");
		accessToken = getStringOrNull(json, "access_token");
		expiresIn = json.optLong("expires_in");
		refreshToken = getStringOrNull(json, "refresh_token");
	}

	/**
	 * Returns the string value for the key, or null when the object is null or the value is missing or null.
	 */
	public static String getStringOrNull(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		// isNull is true for an absent key as well as for JSON null, so both give null. Other
		// values go through optString, so 3600 becomes "3600".
		return !json.isNull(key) ? json.optString(key) : null;
	}
}
