package jp.co.melvinor.mhssf;

/**
 * Calls cost only argument evaluation, since every static log method below has an empty body.
 */
class LogHelper {

	// Logging is disabled: these methods do nothing.
	public static void logError(String tag, String log) {
	}

	public static void logWarning(String tag, String log) {
	}

	public static void logInfo(String tag, String log) {
	}

	public static void logDebug(String tag, String log) {
	}
}
