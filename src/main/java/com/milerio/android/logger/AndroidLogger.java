/*
 * Implements the shared Logger interface on top of android.util.Log, writing each message under
 * the tag given at creation. Loggers keep no level of their own: each one reads the level field of
 * the factory that made it. A call is written only when that level is at or below the call's rank:
 * debug 1, info 2, warn 3, error 4, fatal 5.
 */
package com.milerio.android.logger;

import android.util.Log;

import com.milerio.commons.logger.Logger;

/**
 * Uses the system logging framework to emit messages under the given
 * tag. Messages are formatted using the optionally supplied parameters.
 */
public class AndroidLogger implements Logger
{
    private String tag;
    /**
     * Holder of the level that this logger and every other logger from the same factory check.
     */
    private AndroidLoggerFactory factory;
    
    protected AndroidLogger(AndroidLoggerFactory loggerProvider, String tag)
    {
        this.tag = tag;
        this.factory = loggerProvider;
    }

    @Override
    public final boolean isEnabled()
    {
        // Uses the same test as debug, so it returns true at the factory's default level 0. At
        // level 2 it returns false, although info still logs.
        return factory.level <= 1;
    }

    @Override
    public final void debug(String msgFmt, Object... msgParams)
    {
        if (factory.level <= 1)
        {
            // Formatting happens only when parameters are passed, so a message such as "100%" with
            // no parameters is logged as it is rather than going through String.format.
            String message = ((msgParams.length != 0) ? String.format(msgFmt, msgParams) : msgFmt);
            Log.d(tag, message);
        }
    }

    @Override
    public final void info(String msgFmt, Object... msgParams)
    {
        if (factory.level <= 2)
        {
            String message = ((msgParams.length != 0) ? String.format(msgFmt, msgParams) : msgFmt);
            Log.i(tag, message);
        }
    }

    @Override
    public final void error(String msgFmt, Object... msgParams)
    {
        if (factory.level <= 4)
        {
            String message = ((msgParams.length != 0) ? String.format(msgFmt, msgParams) : msgFmt);
            Log.e(tag, message);
        }
    }

    @Override
    public final void error(String msgFmt, Throwable cause, Object... msgParams)
    {
        if (factory.level <= 4)
        {
            String message = ((msgParams.length != 0) ? String.format(msgFmt, msgParams) : msgFmt);
            Log.e(tag, message, cause);
        }
    }

    @Override
    public final void fatal(String msgFmt, Object... msgParams)
    {
        if (factory.level <= 5)
        {
            String message = ((msgParams.length != 0) ? String.format(msgFmt, msgParams) : msgFmt);
            // Fatal messages use the error priority, and only levels above 5 silence them. For
            // example, at level 5 error is dropped but fatal is still logged.
            Log.e(tag, message);
        }
    }

    @Override
    public final void fatal(String msgFmt, Throwable cause, Object... msgParams)
    {
        if (factory.level <= 5)
        {
            String message = ((msgParams.length != 0) ? String.format(msgFmt, msgParams) : msgFmt);
            Log.e(tag, message, cause);
        }
    }

    @Override
    public final void warn(String msgFmt, Object... msgParams)
    {
        if (factory.level <= 3)
        {
            String message = ((msgParams.length != 0) ? String.format(msgFmt, msgParams) : msgFmt);
            Log.w(tag, message);
        }
    }

    @Override
    public final void warn(String msgFmt, Throwable cause, Object... msgParams)
    {
        if (factory.level <= 3)
        {
            String message = ((msgParams.length != 0) ? String.format(msgFmt, msgParams) : msgFmt);
            Log.w(tag, message, cause);
        }
    }

    @Override
    public final void setLevel(short level)
    {
        // Writes to the factory, so the change affects every logger it has handed out, including
        // ones obtained earlier.
        factory.level = level;
    }
}
