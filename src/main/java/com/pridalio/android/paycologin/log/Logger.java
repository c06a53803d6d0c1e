package com.pridalio.android.paycologin.log;

import android.util.Log;

/**
 * Utility class for logging.
 *
 */
public class Logger {
	
	/**
	 * Default log level
	 */
	public static final int DEFAULT_LEVEL;

	static {
		// Runs once, on first use of Logger, which may come before the manager is configured.
		DEFAULT_LEVEL = 0;
	}
	
	public enum LogType {
		DEBUG, 
		INFO, 
		WARNING, 
		ERROR
	}
	
	public static void logError(String tag, String log){
		Log.e(formatTag(tag), "-------------------");
		Log.e(formatTag(tag), LogType.ERROR + ":" + log);
	}

	public static void logErrorWithException(String tag, String log, Exception e) {
			Log.e(formatTag(tag), "-------------------");
			Log.e(formatTag(tag), LogType.ERROR + ":" + log, e);
	}

	public static String formatTag(String tag){
		// Example: tag "Login" becomes "[PaycoLoginSDK:Login]".
		return String.format("[%s:%s]", "PaycoLoginSDK", tag);
	}
}
