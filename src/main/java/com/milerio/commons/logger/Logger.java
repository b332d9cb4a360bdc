package com.milerio.commons.logger;

/**
 * Represents a simple Logger
 */
public interface Logger {

    /**
     * Returns whether this instance of {@code Logger} is enabled
     */
    public boolean isEnabled();

    /**
     * Sets the logging level of this instance of {@code Logger}
     * 
     * @param level
     *            the new logging level
     */
    public void setLevel(short level);

    /**
     * Logs a message at DEBUG level
     * 
     * @param message
     *            the message to log
     * @param values
     *            values for placeholders in the message
     * @see Logger#setLevel(short)
     */
    public void debug(String message, Object... values);

    /**
     * Logs a message at INFO level
     * 
     * @param message
     *            the message to log
     * @param values
     *            values for placeholders in the message
     * @see Logger#setLevel(short)
     */
    public void info(String message, Object... values);

    /**
     * Logs a message at WARNING level
     * 
     * @param message
     *            the message to log
     * @param values
     *            values for placeholders in the message
     * @see Logger#setLevel(short)
     */
    public void warn(String message, Object... values);

    /**
     * Logs a message with a throwable at WARNING level
     * 
     * @param message
     *            the message to log
     * @param cause
     *            a throwable to log
     * @param values
     *            values for placeholders in the message
     * @see Logger#setLevel(short)
     */
    public void warn(String message, Throwable cause, Object... values);

    /**
     * Logs a message at ERROR level
     * 
     * @param message
     *            the message to log
     * @param values
     *            values for placeholders in the message
     * @see Logger#setLevel(short)
     */
    public void error(String message, Object... values);

    /**
     * Logs a message with a throwable at ERROR level
     * 
     * @param message
     *            the message to log
     * @param cause
     *            a throwable to log
     * @param values
     *            values for placeholders in the message
     * @see Logger#setLevel(short)
     */
    public void error(String message, Throwable cause, Object... values);

    /**
     * Logs a message at FATAL level
     * 
     * @param message
     *            the message to log
     * @param values
     *            values for placeholders in the message
     * @see Logger#setLevel(short)
     */
    public void fatal(String message, Object... values);

    /**
     * Logs a message with a throwable at FATAL level
     * 
     * @param message
     *            the message to log
     * @param cause
     *            a throwable to log
     * @param values
     *            values for placeholders in the message
     * @see Logger#setLevel(short)
     */
    public void fatal(String message, Throwable cause, Object... values);

}
