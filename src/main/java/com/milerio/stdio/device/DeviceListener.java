package com.milerio.stdio.device;

import com.milerio.stdio.error.ServiceException;

/**
 * Interface for a listener informed about hardware device activities. Implement
 * this interface to get informed about hardware device state changes and
 * received data.
 */
public interface DeviceListener
{
    /**
     * Notifier on device state changes.
     * 
     * @param id
     *            hardware device ID
     * @param state
     *            hardware device state
     */
    public void onStateChanged(int id, DeviceState state);

    /**
     * Notifier on hardware adapter events.
     * 
     * @param id
     *            hardware device ID
     * @param event
     *            hardware adapter event
     */
    public void onObjectEvent(int id, Object event);

    /**
     * Notifier on hardware error events.
     * 
     * @param id
     *            hardware device ID
     * @param error
     *            hardware error event
     */
    public void onErrorStatus(int id, ServiceException error);

    /**
     * Notifier on hardware open (activation) events.
     * 
     * @param id
     *            hardware device ID
     * @param error
     *            open event status
     */
    public void onOpenStatus(int id, ServiceException error);

    /**
     * Notifier on hardware data events.
     * 
     * @param id
     *            hardware device ID
     * @param error
     *            data event status
     */
    public void onDataStatus(int id, ServiceException error);

    /**
     * Notifier on connect attempts.
     * 
     * @param id
     *            hardware device ID
     * @param reconnect
     *            connect attempt
     */
    public void onBufferSizeChanged(int id, int reconnect);

    /**
     * Notifier on an established connection.
     * 
     * @param id
     *            hardware device ID
     */
    public void onBytesSent(int id);

    /**
     * Notifier on received hardware device data (received bytes).
     * 
     * @param id
     *            hardware device ID
     * @param data
     *            received data bytes
     */
    public void onBytesReceived(int id, int data);

    /**
     * Notifier on written hardware device data.
     * 
     * @param id
     *            hardware device ID
     * @param data
     *            number of bytes
     */
    public void onBytesDropped(int id, int data);

    /**
     * Notifier on data objects from the data source.
     * 
     * @param id
     *            hardware device ID
     * @param data
     *            data object
     */
    public void onData(int id, Object data);
}
