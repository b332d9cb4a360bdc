package com.milerio.commons.logger;

/**
 * Holds the process-wide logger provider, which is chosen once when this class is loaded.
 */
public final class LoggerFactory {

	private static LoggerFactory INSTANCE = new LoggerFactory();

	/**
	 * Get the {@link Logger} for a specific topic
	 * 
	 * @param topic
	 * @return the logger
	 */
	public static com.milerio.commons.logger.Logger getLogger(String topic) {
		return INSTANCE.logger.getLogger(topic);
	}

	private LoggerProvider logger;

	/**
	 * Uses the Android logger provider when its class can be loaded and instantiated by name. Any
	 * failure, including a missing class, leaves the console logger in place.
	 */
	private LoggerFactory() {
		loadAndroidLog();
		logger = loadAndroidFactory();

		// fall back to console output if no Android logger is available
		if (logger == null) {
			logger = new SimpleLogger();
		}
	}

	private static LoggerProvider loadAndroidFactory() {
		try {
			// Loading by name keeps this package free of a compile-time dependency on the Android
			// logger.
			return (LoggerProvider) Class.forName("com.milerio.android.logger.AndroidLoggerFactory").newInstance();
		} catch (Throwable exception) {
			exception.printStackTrace();
			return null;
		}
	}

	private static Class loadAndroidLog() {
		try {
			return Class.forName("android.util.Log");
		} catch (Throwable exception) {
			/*
			 * ignore the exception the reason is that java doesn't know android
			 * classes
			 */
			return null;
		}
	}

}
