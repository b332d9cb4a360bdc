/*
 * Hands out AndroidLogger instances that all read this one public level, which starts at 0 so
 * every message is logged.
 */
package com.milerio.android.logger;

import com.milerio.commons.logger.LoggerProvider;
import com.milerio.commons.logger.Logger;

/**
 * Provides instances of AndroidLogger. 
 */
public class AndroidLoggerFactory implements LoggerProvider
{
    public short level = 0;

    @Override
    public final Logger getLogger(String tag)
    {
        return new AndroidLogger(this, tag);
    }
}
