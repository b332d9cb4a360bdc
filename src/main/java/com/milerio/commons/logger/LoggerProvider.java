package com.milerio.commons.logger;

/**
 * Interface for the Factory class of {@link Logger}s
 */
public interface LoggerProvider {

    /**
     * Get a {@link Logger} for a topic
     * 
     * @param topic
     * @return the topic related logger
     */
    public Logger getLogger(String topic);

}
