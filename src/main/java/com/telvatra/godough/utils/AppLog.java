package com.telvatra.godough.utils;

/**
 * Logging facade; all methods currently do nothing.
 */
public class AppLog {
	
	/**
	 * Arguments are ignored, so any message string the caller builds costs work but is never
	 * recorded.
	 */
	public static void logInfo(String logTag, String message) {
		
		// placeholder
		
	}	
	public static void logInfo(String message) {
		
		// placeholder

	}
	
	public static void logWarning(String logTag, String message) {
		
		// placeholder

	}
	public static void logWarning(String message) {
		
		// placeholder

	}
	
	public static void logError(String logTag, String message) {
		
		// placeholder

	}
	
	public static void logError(String message) {
		
		// placeholder
	
	}
	
	public static void logDebug(String message) {
		
		// placeholder

	}
	
	public static void logVerbose(String message) {
		
		// placeholder

	}
}
