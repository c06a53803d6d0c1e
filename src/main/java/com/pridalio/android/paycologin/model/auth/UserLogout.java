package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * {@link UserLogout}
 *
 * This class handle return data of Logout.
 */
public class UserLogout implements Parcelable {

	/** Result Code */
	public String resultCode = "";

	/** Result Message */
	public String resultMessage = "";

	/** Return Data */
	public UserLogoutReturnData returnData;

	/** Parcelable CREATOR */
	public static final Creator<UserLogout> CREATOR = new Creator<UserLogout>() {
		@Override
		public UserLogout createFromParcel(Parcel source) {
			UserLogout data = new UserLogout();
			// Reads must follow the writeToParcel order: resultCode, resultMessage, then
			// returnData.
			data.resultCode = source.readString();
			data.resultMessage = source.readString();
			data.returnData = source.readParcelable(UserLogoutReturnData.class.getClassLoader());
			return data;
		}

		@Override
		public UserLogout[] newArray(int size) {
			return new UserLogout[size];
		}
	};

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultCode);
		dest.writeString(resultMessage);
		// A null returnData is written as null and read back as null.
		dest.writeParcelable(returnData, 0);
	}

	/**
	 * constructor
     */
	public UserLogout() {

	}

	/**
	 * constructor
	 * @param json the logout response
	 */
	public UserLogout(JSONObject json) {
		// optString turns a missing key into an empty string; a reply without an rtn_data object,
		// such as an error, leaves loginStatus empty too.
		resultCode = json.optString("rtn_cd");
		resultMessage = json.optString("rtn_msg");
		JSONObject returnDataJson = json.optJSONObject("rtn_data");
		UserLogoutReturnData data = new UserLogoutReturnData();
		data.loginStatus = returnDataJson != null ? returnDataJson.optString("loginStatus") : "";
		returnData = data;
	}
}
