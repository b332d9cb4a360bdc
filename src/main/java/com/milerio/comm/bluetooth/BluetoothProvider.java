package com.milerio.comm.bluetooth;

import android.content.Context;
import android.os.Build;

import com.milerio.comm.Transport;
import com.milerio.comm.TransportException;
import com.milerio.comm.TransportProvider;

/**
 * Creates instances of Bluetooth implementations of {@link Transport} interface.
 */
public final class BluetoothProvider implements TransportProvider
{
	@Override
	public final Transport getTransport() throws TransportException {
		return createTransport();
	}
	
    private Context context;

    private BluetoothProvider() { context = null;}
    private static BluetoothProvider instance = null;
    
    /**
     * Single shared instance; each call replaces the stored context, so transports created later
     * use the latest caller's context.
     */
    public static BluetoothProvider getInstance(Context context)
    {
        if (instance == null)
        	instance = new BluetoothProvider();
        
        instance.context = context;
        return instance;
    }
    
    /**
     * Creates a Bluetooth transport based on the API version of the system being run
     *
     * @return new transport instance.
     * @throws TransportException if an error occurred while creating the transport object.
     */
    private AbstractTransport createTransport() throws TransportException
    {
        // Checked outside the try, so this message is not wrapped again below.
        if (Build.MODEL.equals("sdk")) // emulator
            throw new TransportException("Bluetooth disabled on SDK");

        try {
            int apiLevel = 3; // default to 1.5 (Cupcake)

            // Build.VERSION.SDK_INT is looked up by reflection since Android 1.5 (Cupcake)
            // does not have it.
            try {
                // Any failure here keeps level 3, which selects the legacy transport.
                apiLevel = Build.VERSION.class.getDeclaredField("SDK_INT").getInt(null);
            } catch (Throwable t) {
                // keep the default API level
            }

            // Levels below 5 use the legacy API, levels 5 to 9 use ModernTransport, and level 10
            // and later use Api10Transport.
            if (apiLevel < 5) { // ... Android 1.6 (Donut)
                return new com.milerio.comm.bluetooth.legacy.LegacyTransport(context);
            }

            if (apiLevel < 10) {
                return new com.milerio.comm.bluetooth.modern.ModernTransport(context);
            }

            // From API level 10 on, devices may be opened with insecure connections.
            return new com.milerio.comm.bluetooth.modern.Api10Transport(context);

        } catch (Throwable t) {
            throw new TransportException("Unexcepted error for SDK " + Build.VERSION.SDK, t);
        }
    }
}
