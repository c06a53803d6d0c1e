/*
 * Static accessors for the service ID, client ID, language type and app name held in the
 * PaycoLoginManager singleton's configuration. Every getter calls checkInitialized() on the
 * manager and then reads one configuration field, returning whatever that field currently holds.
 */
package com.pridalio.android.paycologin.auth;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.PaycoLoginManager;

/**
 * PaycoLogin Configuration difinition
 *
 */
public class PaycoLoginConfig {

	/**
	 * The service ID is read from the serviceProviderCode field.
	 */
	public static String getServiceId() {
		PaycoLoginManager paycoLoginManager = PaycoLoginManager.getInstance();
		paycoLoginManager.checkInitialized();
		return paycoLoginManager.configuration.serviceProviderCode;
	}

	public static String getClientId() {
		PaycoLoginManager paycoLoginManager = PaycoLoginManager.getInstance();
		paycoLoginManager.checkInitialized();
		return paycoLoginManager.configuration.clientId;
	}

	public static LangType getLanguageType() {
		PaycoLoginManager paycoLoginManager = PaycoLoginManager.getInstance();
		paycoLoginManager.checkInitialized();
		return paycoLoginManager.configuration.langType;
	}

	public static String getAppName() {
		PaycoLoginManager paycoLoginManager = PaycoLoginManager.getInstance();
		paycoLoginManager.checkInitialized();
		return paycoLoginManager.configuration.appName;
	}
}
