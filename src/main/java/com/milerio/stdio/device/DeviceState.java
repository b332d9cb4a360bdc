package com.milerio.stdio.device;

/**
 * Current state of a connected STDIO device. This class describes the device
 * states.
 */
public enum DeviceState
{
    /** Unknown */
    UNKNOWN,

    /** Disabled */
    DISABLED,

    /** Device not usable */
    ERROR,

    /** Stopped */
    STOPPED,

    /** Device is currently connecting to the data source */
    STARTING,

    /** Reading data from data source */
    STARTED,
    
    /** Reconnecting data source */
    RECONNECTING,

    /** Stopping */
    STOPPING;

    /**
     * @return <code>TRUE</code>, if device is starting, started, reconnecting
     *         or stopping
     */
    public boolean isActive()
    {
        // Relies on declaration order: every constant after STOPPED counts as active. A constant
        // inserted after STOPPED becomes active too.
        return (ordinal() > STOPPED.ordinal());
    }

    /**
     * Returns <code>TRUE</code>, if device is currently stopping or stopped.
     * 
     * @return <code>TRUE</code> if device is stopping or stopped
     */
    public boolean isStoppingOrStopped()
    {
        switch (this) {
            case STOPPING:
            case STOPPED:
                return true;

            case UNKNOWN:
            case STARTING:
            case STARTED:
            case DISABLED:
            case ERROR:
            case RECONNECTING:
            default:
                return false;
        }
    }

    /**
     * Returns <code>TRUE</code>, if device is startable (which means the
     * current state is stopped or error).
     * 
     * @return <code>TRUE</code> if device is startable
     */
    public boolean isStartable()
    {
        // ERROR is startable, so a failed device can be restarted without calling stop() first.
        switch (this) {
            case STOPPED:
            case ERROR:
                return true;

            case UNKNOWN:
            case STARTING:
            case STARTED:
            case DISABLED:
            case STOPPING:
            case RECONNECTING:
            default:
                return false;
        }
    }
}
