/*
 * Writes each log call to System.out as one line prefixed by a three-letter severity tag, followed
 * by the stack trace of any cause. The same object also acts as its own provider, so every topic
 * shares this one instance, and no level filtering takes place.
 */
package com.milerio.commons.logger;

import java.io.PrintStream;

public class SimpleLogger implements Logger, LoggerProvider {

	private PrintStream out = System.out;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Logger getLogger(String name) {
		// The topic name is ignored and every caller gets this shared instance.
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isEnabled() {
		// Since setLevel stores nothing, messages of every level are printed.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setLevel(short level) {
		/*
		 * intentionally without code
		 */
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void debug(String message, Object... values) {
		log(message, null, "DBG", values);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void info(String message, Object... values) {
		log(message, null, "INF", values);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void warn(String message, Object... values) {
		// Delegates to the overload with a null cause, so no stack trace follows the line.
		warn(message, null, values);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void warn(String message, Throwable cause, Object... values) {
		log(message, cause, "WRN", values);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void error(String message, Object... values) {
		error(message, null, values);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void error(String message, Throwable cause, Object... values) {
		log(message, cause, "ERR", values);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void fatal(String message, Object... values) {
		fatal(message, null, values);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void fatal(String message, Throwable cause, Object... values) {
		log(message, cause, "FAT", values);
	}

	private void log(String message, Throwable cause, String severity, Object... values) {

		// Formatting is skipped when no values are passed, so a literal percent sign survives:
		// debug("100%") prints "DBG> 100%", while info("x=%d", 5) prints "INF> x=5".
		final String msg = (values == null || values.length == 0) ? message : String.format(message, values);
		out.println(severity + "> " + msg);

		if (cause != null) {
			// The trace goes to the same stream, so it lands directly below its message line.
			cause.printStackTrace(this.out);
		}

	}

}
