package com.milerio.stdio.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.android.ResultParcel;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.device.DeviceState;
import com.milerio.stdio.device.StdIoDevice;
import com.milerio.stdio.error.DeviceNotConfiguredException;
import com.milerio.stdio.error.DeviceNotStartedException;
import com.milerio.stdio.error.DeviceNotStoppedException;
import com.milerio.stdio.error.InvalidHandleException;
import com.milerio.stdio.error.NoClientConnectedException;
import com.milerio.stdio.error.UnexpectedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that owns every open StdIoDevice. A device handle is its index in clients, and
 * every call reports errors in a ResultParcel instead of throwing them.
 */
public class StdIOLocalService extends Service {
    private static final Logger LOG = LoggerFactory.getLogger("StdIO");

    // Binder given to clients
    private final IBinder binder = new LocalBinder(this);

    // DeviceListener implementation relaying all events
    // to the registered event listener.
    EventForwarder relay = new EventForwarder();

    // Open devices, indexed by handle
    private List clients = new ArrayList();
    /**
     * Handles are list indexes. closeDevice sets a slot to null instead of removing it, so the
     * list only grows and other handles stay valid. openCount counts only the non-null slots, so
     * it can be smaller than clients.size().
     */
    private int openCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder, which gives clients a direct reference to this
        // service object.
        return binder;
    }

    /**
     * Sets listener for service events.
     * 
     * @param listener
     *            - {@link EventHandler}
     */
    public final void setListener(EventHandler listener) {
        // relay is null only after onDestroy, and then the listener is dropped.
        if (relay != null) {
            relay.setListener(listener);
        }
    }

    /**
     * Gets number of open / initialized devices.
     * 
     * @return
     */
    public final int getOpenCount() {
        return openCount;
    }

    /**
     * Gets status indicating if a device is opened / initialized.
     * 
     * @param device
     *            - device id.
     * 
     * @return true if opened, otherwise false.
     */
    public final boolean isOpen(int device) {
        // A handle is open only if it is a valid index and closeDevice has not yet cleared its
        // slot.
        return ((device >= 0) && (device < clients.size()))
                && (clients.get(device) != null);
    }

    /**
     * Opens / initializes a device with specified settings.
     * 
     * @param settings
     *            - {@link DeviceSettings}
     * 
     * @return new device handle or status code. @see {@link Status#UNEXPECTED}
     */
    public final ResultParcel openDevice(DeviceSettings settings) {
        // The next list index becomes the handle. For example, after opening 0, 1 and 2 and
        // closing 1, the next device gets 3 and slot 1 stays null.
        int newHandle = clients.size();
        StdIoDevice device = new StdIoDevice(newHandle, settings, relay);
        if (clients.add(device)) {
            openCount++;
            return new ResultParcel(newHandle);
        }
        return new ResultParcel(new UnexpectedException());
    }

    /**
     * Closes a device and disposes all device resources.
     * 
     * @param device
     *            - device id.
     * 
     * @return {@link ResultParcel} with status:
     *         <li>{@link Status#INVALID_HANDLE}</li>
     *         <li>{@link Status#DEVICE_NOT_STOPPED}</li>
     */
    public final ResultParcel closeDevice(int device) {
        if (!isOpen(device)) {
            new InvalidHandleException();
            return new ResultParcel((byte) 0);
        }
        // Only a device whose state is startable, that is stopped, may be closed. A running device
        // is left as it is.
        if (!((StdIoDevice) clients.get(device)).getState().isStartable()) {
            DeviceNotStoppedException e = new DeviceNotStoppedException();
            return new ResultParcel(e);
        }
        ((StdIoDevice) clients.get(device)).dispose();
        // Clear array
        clients.set(device, null);
        // The slot is nulled rather than removed, so every other handle still points at its own
        // device.
        openCount--;
        return new ResultParcel();
    }

    /**
     * Reopens a device with specified settings.
     * 
     * @param device
     *            - device id.
     * @param settings
     *            - {@link DeviceSettings}
     * 
     * @return {@link ResultParcel} with status:
     *         <li>{@link Status#INVALID_HANDLE}</li>
     *         <li>{@link Status#DEVICE_NOT_STOPPED}</li>
     */
    public final ResultParcel reopenDevice(int device, DeviceSettings settings) {
        if (!isOpen(device)) {
            new InvalidHandleException();
            return new ResultParcel((byte) 0);
        }
        if (!((StdIoDevice) clients.get(device)).getState().isStartable()) {
            DeviceNotStoppedException e = new DeviceNotStoppedException();
            return new ResultParcel(e);
        }
        StdIoDevice oldDev = (StdIoDevice) clients.get(device);
        // The replacement keeps the same handle, so the client keeps using the same id. openCount
        // does not change because the slot stays occupied.
        StdIoDevice newDev = new StdIoDevice(device, settings, relay);
        // The old device is disposed only after its replacement has been built.
        oldDev.dispose();
        // Replace
        clients.set(device, newDev);
        return new ResultParcel();
    }

    /**
     * Gets the device settings.
     * 
     * @param device
     *            - device id.
     * 
     * @return {@link ResultParcel} with status:
     *         <li>{@link Status#INVALID_HANDLE}</li>
     */
    public final ResultParcel getDeviceSettings(int device) {
        if (!isOpen(device)) {
            new InvalidHandleException();
            return new ResultParcel((byte) 0);
        }

        DeviceSettings settings =
                ((StdIoDevice) clients.get(device)).getSettings();

        return new ResultParcel(settings);
    }

    /**
     * Gets device's status.
     * 
     * @param device
     *            - device id.
     * 
     * @return {@link ResultParcel} with status:
     *         <li>{@link Status#INVALID_HANDLE}</li>
     *         <li>{@link DeviceState#isStartable()} = true, if stopped</li>
     *         <li>{@link DeviceState#isStartable()} = false, if started</li>
     */
    public final ResultParcel getStatus(int device) {
        if (!isOpen(device)) {
            new InvalidHandleException();
            return new ResultParcel((byte) 0);
        }

        DeviceState state = ((StdIoDevice) clients.get(device)).getState();

        return new ResultParcel(state);
    }

    /**
     * Starts a device
     * 
     * @param device
     *            - device id.
     * 
     * @return {@link ResultParcel} with status:
     *         <li>{@link Status#DEVICE_NOT_CONFIGURED}</li>
     *         <li>{@link Status#DEVICE_NOT_STOPPED}</li>
     *         <li>{@link Status#INVALID_HANDLE}</li>
     */
    public final ResultParcel startDevice(int device) {
        if (!isOpen(device)) {
            new InvalidHandleException();
            return new ResultParcel((byte) 0);
        }

        // The device's own exceptions are returned as the parcel's error instead of reaching the
        // caller.
        try {
            ((StdIoDevice) clients.get(device)).start();
        } catch (DeviceNotConfiguredException e) {
            return new ResultParcel(e);
        } catch (DeviceNotStoppedException e) {
            return new ResultParcel(e);
        }
        return new ResultParcel();
    }

    /**
     * Stops a device
     * 
     * @param device
     *            - device id.
     * 
     * @return {@link ResultParcel} with status:
     *         <li>{@link Status#DEVICE_NOT_STARTED}</li>
     *         <li>{@link Status#INVALID_HANDLE}</li>
     */
    public final ResultParcel stopDevice(int device) {

        if (!isOpen(device)) {
            new InvalidHandleException();
            return new ResultParcel((byte) 0);
        }

        try {
            ((StdIoDevice) clients.get(device)).stop();
        } catch (DeviceNotStartedException e) {
            return new ResultParcel(e);
        }

        return new ResultParcel();
    }

    /**
     * Reads received data from device.
     * 
     * @param device
     *            - device id.
     * 
     * @return {@link ResultParcel} with status:
     *         <li>{@link Status#DEVICE_NOT_STARTED}</li>
     *         <li>{@link Status#INVALID_HANDLE}</li>
     */
    public final ResultParcel readData(int device) {
        if (!isOpen(device)) {
            new InvalidHandleException();
            return new ResultParcel((byte) 0);
        }

        // data stays null only if read throws, and then the error parcel is returned instead.
        byte[] data = null;
        try {
            data = ((StdIoDevice) clients.get(device)).read();
        } catch (DeviceNotStartedException e) {
            return new ResultParcel(e);
        }

        return new ResultParcel(data);
    }

    /**
     * Writes data on device specified.
     * 
     * @param device
     *            - device id.
     * @param data
     *            - byte array.
     * 
     * @return {@link ResultParcel} with status:
     *         <li>{@link Status#DEVICE_NOT_STARTED}</li>
     *         <li>{@link Status#INVALID_HANDLE}</li>
     *         <li>{@link Status#NO_CLIENT_CONNECTED}</li>
     */
    public final ResultParcel writeData(int device, byte[] data) {
        if (!isOpen(device)) {
            new InvalidHandleException();
            return new ResultParcel((byte) 0);
        }

        try {
            ((StdIoDevice) clients.get(device)).write(data);
        } catch (DeviceNotStartedException e) {
            return new ResultParcel(e);
        } catch (NoClientConnectedException e) {
            return new ResultParcel(e);
        }
        return new ResultParcel();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. This method
        // runs only when the service is started, not when it is just bound.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Dispose devices
        for (StdIoDevice device : (List<StdIoDevice>) clients) {
            // Closed handles leave null slots, which are skipped here.
            if (device != null) {
                device.dispose();
            }
        }

        clients.clear();

        // The relay's listener is cleared, so device callbacks that arrive later post nothing to
        // the client's handler. After this, setListener does nothing.
        if (relay != null) {
            relay.clear();
            relay = null;
        }
    }
}
