package com.milerio.stdio.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.android.ResultParcel;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.device.DeviceState;
import com.milerio.stdio.error.DeviceNotConfiguredException;
import com.milerio.stdio.error.DeviceNotStartedException;
import com.milerio.stdio.error.DeviceNotStoppedException;
import com.milerio.stdio.error.InvalidHandleException;
import com.milerio.stdio.error.NoClientConnectedException;
import com.milerio.stdio.error.ServiceNotConnectedException;
import com.milerio.stdio.error.Status;
import com.milerio.stdio.error.UnexpectedException;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Client facade over StdIOLocalService. The service reference and the connection state are static
 * and shared by all instances, while the event handler belongs to one instance. Every device call
 * throws ServiceNotConnectedException until onServiceConnected has run, and it turns the service's
 * error codes back into exceptions.
 */
public final class StdIOServiceClient implements DeviceApi {
    static final Logger LOG = LoggerFactory.getLogger("StdIO");

    /**
     * Set by ClientServiceConnection when the connection is made. Cleared on disconnect or unbind,
     * so it is only usable while state is CONNECTED.
     */
    static StdIOLocalService service = null;

    /**
     * unbind treats any value >= CONNECTING as bound, so the ServiceState values must keep that
     * order.
     */
    static int state = ServiceState.DISCONNECTED;

    /**
     * Event handler that accepts service connection events and passes
     * messages to the listener.
     * <p>
     * This should be defined by a static or singleton class and released by the
     * {@link #unbind} method in order to avoid memory leaks.
     */
    EventHandler handler = null;

    /**
     * Service connection handler that communicates with
     * {@link StdIOLocalService#setListener(EventHandler)} method
     */
    protected ServiceConnection connection = new ClientServiceConnection(this);

    /**
     * Setup a static event handler
     * 
     * @param listener
     *            - static or singleton class that
     *            implements {@link ServiceEventListener}
     */
    public StdIOServiceClient(ServiceEventListener listener) {
        // In a new instance handler is still null, so a new EventHandler is always created here.
        // Constructing a Handler needs a Looper on the calling thread.
        if (handler == null || handler.getListener() != listener) {
            EventHandler newHandler = new EventHandler(listener);
            // service already bound, set new listener to get events
            if (state == ServiceState.CONNECTED) {
                // onServiceConnected will not run again for a service that is already bound, so
                // the new handler has to be attached here.
                service.setListener(newHandler);
            }
            // release old handler
            if (handler != null) {
                handler.release();
            }
            // set new handler
            handler = newHandler;
        }
    }

    // Service connection control
    /**
     * Binds client to the service.
     * 
     * @param ctx
     *            context.
     */
    public final void bind(Context ctx) {
        // Only a call made while DISCONNECTED issues bindService; repeated calls while connecting
        // or connected do nothing. The application context keeps the binding from being tied to an
        // Activity passed as ctx.
        if (state == ServiceState.DISCONNECTED) {
            Intent intent =
                    new Intent(ctx.getApplicationContext(),
                            StdIOLocalService.class);
            ctx.getApplicationContext().bindService(intent, connection,
                    Context.BIND_AUTO_CREATE);
            // state becomes CONNECTED only in onServiceConnected. Until then every device call
            // throws ServiceNotConnectedException.
            state = ServiceState.CONNECTING;
        }
    }

    /**
     * Unbinds client from the service.
     * 
     * @param ctx
     *            context.
     */
    public final void unbind(Context ctx) {
        // release previous handler
        if (handler != null) {
            // remove listener from service
            if (state == ServiceState.CONNECTED) {
                // The listener is detached from the service first, so no further service events
                // are posted to a handler that is being released.
                service.setListener(null);
            }
            // release handler for the garbage collector
            handler.release();
            handler = null;
        }

        // unbindService must use the same application context and connection as bind. The state is
        // reset here because onServiceDisconnected is not called for an explicit unbind.
        if (state >= ServiceState.CONNECTING) {
            ctx.getApplicationContext().unbindService(connection);
            state = ServiceState.DISCONNECTED;
            service = null;
        }
    }

    /**
     * Gets device's status.
     * 
     * @param device
     *            - device id.
     * 
     * @return {@link DeviceState}.
     */
    public static DeviceState getStatus(int device)
            throws InvalidHandleException, ServiceNotConnectedException {

        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        // The service is an in-process object, so this call runs synchronously on the caller's
        // thread.
        ResultParcel result = service.getStatus(device);
        if (result.getErrorCode() == Status.INVALID_HANDLE) {
            throw new InvalidHandleException();
        }

        return result.getDeviceState();
    }

    /**
     * Gets number of open / initialized devices.
     * 
     * @return
     */
    public static int getOpenCount() throws ServiceNotConnectedException {
        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        return service.getOpenCount();
    }

    /**
     * Gets status indicating if a device is opened / initialized.
     * 
     * @param device
     *            - device id.
     * 
     * @return true if opened, otherwise false.
     */
    public static boolean isOpen(int device) throws ServiceNotConnectedException {

        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        return service.isOpen(device);
    }

    /**
     * Opens / initializes a device with specified settings.
     * 
     * @param settings
     *            - {@link DeviceSettings}
     * 
     * @return new device handle @see {@link Status#UNEXPECTED}
     * 
     * @throws UnexpectedException
     * @throws NullPointerException
     *             if no settings object is provided
     */
    public static int openDevice(DeviceSettings settings)
            throws ServiceNotConnectedException, UnexpectedException {
        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        if (settings == null) {
            throw new NullPointerException("No device settings!");
        }

        // The service receives a new DeviceSettings built from the caller's object, not the
        // caller's instance.
        ResultParcel result = service.openDevice(new DeviceSettings(settings));
        if (result.getErrorCode() == Status.UNEXPECTED) {
            throw new UnexpectedException();
        }

        // On success the parcel's int is the new device handle.
        return result.getInt();
    }

    /**
     * Reopens a device with specified settings.
     * 
     * @param device
     *            - device id.
     * @param settings
     *            - {@link DeviceSettings}
     * 
     * @throws DeviceNotStoppedException
     *             if device is not stopped
     * @throws InvalidHandleException
     *             if device was never opened or is already closed
     * @throws ServiceNotConnectedException
     *             if client is not connected to the service
     */
    public static void reopenDevice(int device, DeviceSettings settings)
            throws DeviceNotStoppedException, InvalidHandleException,
            ServiceNotConnectedException, UnexpectedException {
        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        if (settings == null) {
            throw new NullPointerException("No device settings!");
        }

        ResultParcel result =
                service.reopenDevice(device, new DeviceSettings(settings));

        if (result.getErrorCode() == Status.INVALID_HANDLE) {
            throw new InvalidHandleException();
        }
        if (result.getErrorCode() == Status.DEVICE_NOT_STOPPED) {
            throw new DeviceNotStoppedException();
        }
        if (result.getErrorCode() == Status.UNEXPECTED) {
            throw new UnexpectedException();
        }
    }

    /**
     * Closes a device and disposes all device resources.
     * 
     * @param device
     *            - device id.
     * 
     * @throws InvalidHandleException
     *             if device was never opened or is already closed
     * @throws DeviceNotStoppedException
     *             if device is not stopped
     * @throws ServiceNotConnectedException
     *             if client is not connected to the service
     */
    public static void closeDevice(int device)
            throws DeviceNotStoppedException, InvalidHandleException,
            ServiceNotConnectedException {
        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        ResultParcel result = service.closeDevice(device);

        if (result.getErrorCode() == Status.INVALID_HANDLE) {
            throw new InvalidHandleException();
        }
        if (result.getErrorCode() == Status.DEVICE_NOT_STOPPED) {
            throw new DeviceNotStoppedException();
        }
    }

    /**
     * Gets the device settings.
     * 
     * @param device
     *            - device id.
     * 
     * @return {@link DeviceSettings}
     */
    public static DeviceSettings getDeviceSettings(int device)
            throws InvalidHandleException, ServiceNotConnectedException {
        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        ResultParcel result = service.getDeviceSettings(device);

        if (result.getErrorCode() == Status.INVALID_HANDLE) {
            throw new InvalidHandleException();
        }

        return result.getDeviceSettings();
    }

    /**
     * Starts a device
     * 
     * @param device
     *            - device id.
     * 
     * @throws InvalidHandleException
     *             if device was never opened or is already closed
     * @throws DeviceNotStoppedException
     *             if device is not stopped
     * @throws DeviceNotConfiguredException
     *             if device is not configured
     * @throws ServiceNotConnectedException
     *             if client is not connected to the service
     */
    public static void startDevice(int device) throws DeviceNotConfiguredException,
            DeviceNotStoppedException, InvalidHandleException,
            ServiceNotConnectedException {
        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        ResultParcel result = service.startDevice(device);

        if (result.getErrorCode() == Status.INVALID_HANDLE) {
            throw new InvalidHandleException();
        }
        if (result.getErrorCode() == Status.DEVICE_NOT_CONFIGURED) {
            throw new DeviceNotConfiguredException();
        }
        if (result.getErrorCode() == Status.DEVICE_NOT_STOPPED) {
            throw new DeviceNotStoppedException();
        }
    }

    /**
     * Stops a device
     * 
     * @param device
     *            - device id.
     * 
     * @throws InvalidHandleException
     *             if device was never opened or is already closed
     * @throws DeviceNotStartedException
     *             if device was not yet started
     * @throws ServiceNotConnectedException
     *             if client is not connected to the service
     */
    public static void stopDevice(int device)
            throws DeviceNotStartedException, InvalidHandleException,
            ServiceNotConnectedException {
        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        ResultParcel result = service.stopDevice(device);

        if (result.getErrorCode() == Status.INVALID_HANDLE) {
            throw new InvalidHandleException();
        }
        if (result.getErrorCode() == Status.DEVICE_NOT_STARTED) {
            throw new DeviceNotStartedException();
        }
    }

    /**
     * Reads received data from device.
     * 
     * @param device
     *            - device id.
     * 
     * @return received data
     * 
     * @throws InvalidHandleException
     *             if device was never opened or is already closed
     * @throws DeviceNotStartedException
     *             if device was not yet started
     * @throws ServiceNotConnectedException
     *             if client is not connected to the service
     */
    public static byte[] readData(int device) throws DeviceNotStartedException,
            InvalidHandleException, ServiceNotConnectedException {

        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        ResultParcel result = service.readData(device);

        if (result.getErrorCode() == Status.INVALID_HANDLE) {
            throw new InvalidHandleException();
        }
        if (result.getErrorCode() == Status.DEVICE_NOT_STARTED) {
            throw new DeviceNotStartedException();
        }

        return result.getBytes();
    }

    /**
     * Writes data on device specified.
     * 
     * @param device
     *            - device id.
     * @param data
     *            - byte array.
     * @param length
     *            - buffer length.
     * 
     * @throws InvalidHandleException
     *             if device was never opened or is already closed
     * @throws DeviceNotStartedException
     *             if device was not yet started
     * @throws NoClientConnectedException
     *             if no client was connected to the device
     * @throws ServiceNotConnectedException
     *             if client is not connected to the service
     */
    public static void writeData(int device, byte[] data, int length)
            throws NoClientConnectedException, DeviceNotStartedException,
            InvalidHandleException, ServiceNotConnectedException {

        if (state != ServiceState.CONNECTED) {
            throw new ServiceNotConnectedException();
        }

        if (data == null) {
            throw new NullPointerException("No data buffer!");
        }

        if ((data.length > 0) && (data.length <= 0)) {
            throw new InvalidParameterException("Invalid offset!");
        }
        // length must lie between 0 and data.length inclusive. For example, a 10-byte array
        // accepts lengths 0 to 10, and 11 throws.
        if ((length < 0) || ((0 + length) > data.length)) {
            throw new IllegalArgumentException("Invalid length!");
        }

        // Prepare buffer(s)
        byte buffer[] = Arrays.copyOfRange(data, 0, 0 + length);

        // buffer holds data[0, length). For example, a 10-byte array with length 4 sends bytes 0
        // to 3.
        ResultParcel result = service.writeData(device, buffer);

        if (result.getErrorCode() == Status.INVALID_HANDLE) {
            throw new InvalidHandleException();
        }
        if (result.getErrorCode() == Status.DEVICE_NOT_STARTED) {
            throw new DeviceNotStartedException();
        }
        if (result.getErrorCode() == Status.NO_CLIENT_CONNECTED) {
            throw new NoClientConnectedException();
        }
    }
}
