/*
 * Holds the logout reply's loginStatus and carries it across a Parcel; UserLogout fills it from
 * JSON and writes it as a nested Parcelable.
 */
package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link UserLogoutReturnData}
 *
 * This class handle return data of Logout..
 */
public class UserLogoutReturnData implements Parcelable {

	/** Login Status */
	public String loginStatus = "";

	/** Parcelable CREATOR */
	public static final Creator<UserLogoutReturnData> CREATOR = new Creator<UserLogoutReturnData>() {
		@Override
		public UserLogoutReturnData createFromParcel(Parcel source) {
			UserLogoutReturnData data = new UserLogoutReturnData();
			// Reads must mirror writeToParcel in order; loginStatus is the only value written, so
			// a field added later must be written and read at the same position.
			data.loginStatus = source.readString();
			return data;
		}

		@Override
		public UserLogoutReturnData[] newArray(int size) {
			return new UserLogoutReturnData[size];
		}
	};

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginStatus);
	}

	/** constructor */
	public UserLogoutReturnData() {

	}
}
