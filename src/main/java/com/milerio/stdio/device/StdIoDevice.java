package com.milerio.stdio.device;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.PolicyQueue;
import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.connection.ConnectionListener;
import com.milerio.stdio.connection.DataConnection;
import com.milerio.stdio.connection.DataSourceFactory;
import com.milerio.stdio.error.AdapterException;
import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.DatasourceOperation;
import com.milerio.stdio.error.DeviceNotConfiguredException;
import com.milerio.stdio.error.DeviceNotStartedException;
import com.milerio.stdio.error.DeviceNotStoppedException;
import com.milerio.stdio.error.ErrorSource;
import com.milerio.stdio.error.NoClientConnectedException;
import com.milerio.stdio.error.ServiceException;
import java.util.Arrays;

/**
 * Implementation of a STDIO device as internal service.
 */
public final class StdIoDevice implements ConnectionListener, ConnectListener, DataListener,
        ReaderListener, WriterListener
{
    /** Logger */
	private static final Logger logger = LoggerFactory.getLogger("StdIO Device");
	
	/** Guards access to the listener */
	private Object lock = new Object();

	/** STDIO device ID */
	private int deviceId;

	/** Device settings. */
	private DeviceSettings settings;

	/** STDIO device state. */
	private DeviceState state;

	/** STDIO device data source. */
	private DataConnection connection;

	/** Device listener (<code>null</code> after dispose). */
	protected DeviceListener listener;

	/** Packet queue */
	private PolicyQueue packetQueue;

	/** Connector for connect timer and connection handling. */
	private Connector reader;

	/** Reader for timeout timer and read handling. */
	private ReaderManager timeouts;

	/** Writer for write handling. */
	private WriterManager writer;

	/** Data assembler for data assembly. */
	private AssemblyManager reconnector;

    /**
     * Constructor.
     *
     * @param id
     *            STDIO device ID
     * @param settings
     *            device settings
     * @param listener
     *            device listener
     * @throws IllegalArgumentException
     *             settings or listener passed as null
     */
    @SuppressWarnings("deprecation")
	public StdIoDevice(final int id, final DeviceSettings settings, final DeviceListener listener)
    {
	    // Both arguments are checked before any helper is built, because every helper below reads
	    // from settings and callbacks report to listener.
	    super();

	    if (settings == null) {
	        throw new IllegalArgumentException("No settings!");
	    }
	    if (listener == null) {
	        throw new IllegalArgumentException("No listener!");
	    }

	    /* Set standard values */
	    this.deviceId = id;
	    this.settings = settings;
		// The device registers itself as the connection's listener, and all helpers below share
		// this one connection.
		this.connection = DataSourceFactory.createConnection(settings.getDataSource(), this);
		this.state = DeviceState.STOPPED;
	    this.listener = listener;
	    // Capacity counts packets, not bytes; the policy decides what happens when a packet
	    // arrives at a full queue.
	    this.packetQueue = new PolicyQueue(settings.getReadBufferPolicy(),
	    		settings.getReadBufferCapacity());

	    /* Set connector values */
		this.reader = new Connector(this, this.connection, settings.getConnectTimeout(),
				settings.getDeviceName());

		/* Set timeout handler */
		this.timeouts = new ReaderManager(this, this.connection, settings.getDeviceName());

		/* Set writer handler */
		this.writer = new WriterManager(this, this.connection, settings.getDeviceName());

		/* Set data assembly */
		this.reconnector = new AssemblyManager(this, settings, settings.getDeviceName());
    }

    /**
     * This method must be invoked when there is no need to use this device any
     * more. It detaches all listeners, stops the device and releases the data
     * source and the settings.
     */
    @SuppressWarnings("deprecation")
	public final void dispose()
	{
		new StringBuilder("dispose device name: ").append(this.settings.getDeviceName());

		/* Ignore connection handler events */
		this.connection.clearListener();

		/* Ignore data events */
		synchronized (this.lock) {
			// The listener is cleared under lock, so a callback already inside a lock block
			// finishes first, and every later callback finds null and skips.
			this.listener = null;
		}

		/* Detach helpers and stop */
		this.reader.clearListener();
		// Helper listeners are detached before stop(), so events raised while stopping do not
		// reach this device.
		this.timeouts.clearListener();
		this.writer.clearListener();
		this.reconnector.clearListener();
		try {
			// stop() throws when the device is not active (STOPPED, ERROR, DISABLED, UNKNOWN); on
			// dispose that case is expected and ignored.
			stop();
		}
		catch (DeviceNotStartedException e) {
			/* Ignore */
		}

		/* Release helpers */
		this.reader = null;
		// With these fields null, stopReader() returns at once, so a late callback that reaches it
		// does nothing.
		this.timeouts = null;
		this.writer = null;
		this.reconnector = null;

		/* Free data source and settings */
		this.connection.closeQuietly();
		// From here on, start(), write() and any method that touches settings or connection throw
		// NullPointerException; a disposed device must not be reused.
		this.connection = null;
		this.settings = null;
		this.packetQueue = null;
	}

	/**
	 * Returns the {@link DeviceSettings settings} for this device.
	 */
	public final DeviceSettings getSettings()
	{
		return this.settings;
	}

	/**
	 * @return STDIO device state
	 */
    public final synchronized DeviceState getState()
    {
        return this.state;
    }

    /**
	 * @param state
	 *            STDIO device state
	 */
    private synchronized void setState(DeviceState state)
    {
        // Only a real change is reported, so setting the same state twice sends one event.
        if (this.state != state) {
            this.state = state;
            // The listener runs while both this object's monitor and lock are held.
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onStateChanged(this.deviceId, state);
                }
            }
        }
    }

    /**
	 * Starts this device.
	 * 
	 * @throws DeviceNotStoppedException
	 * @throws DeviceNotConfiguredException
	 */
    public final synchronized void start() throws DeviceNotConfiguredException, DeviceNotStoppedException
    {
        /* Check state and settings */
        if (!this.settings.isDataSourceUsable()) {
            // Configuration is checked before state, so an unconfigured device always reports
            // DeviceNotConfiguredException.
            String.format("start not possible - invalid configuration", getState());
            throw new DeviceNotConfiguredException();
        }
        // Only STOPPED or ERROR may start, which lets a failed device be restarted without stop().
        if (!getState().isStartable()) {
            String.format("start not possible - state==%s", getState());
            throw new DeviceNotStoppedException();
        }

        /* Stop the reader (normally nothing to stop) */
        stopReader(false);

        /* Initialize and connect */
        setState(DeviceState.STARTING);
        // STARTED is not set here; onConnected() sets it once the connector succeeds. A first
        // start uses the connect attempts and delay, not the reconnect ones.
        startReader(false);
    }

    /**
     * Stops this device.
     * 
     * @throws DeviceNotStartedException
     */
    public final synchronized void stop() throws DeviceNotStartedException
    {
        /* Check state */
        if (!getState().isActive()) {
            // Any active state can be stopped, including STARTING, RECONNECTING and STOPPING;
            // STOPPED and ERROR throw.
            String.format("stop not possible - state==%s", getState());
            throw new DeviceNotStartedException();
        }

        /* Release and stop */
        setState(DeviceState.STOPPING);
        // STOPPED is set later, by onFinished() or onEnd(), or by stopReader() when no helper is
        // running.
        this.connection.dispose();
        stopReader(false);
    }

    /**
     * Fetches the oldest data packet received by the device, if any.
     * 
     * @return oldest data packet; <code>null</code> if none is available
     * @throws DeviceNotStartedException
     *             device not active
     */
    public final byte[] read() throws DeviceNotStartedException
    {
        /* Check activation */
        if (!getState().isActive()) {
            String.format("fetch next data packet not possible - state==%s", getState());
            throw new DeviceNotStartedException();
        }

        /* Try to fetch data packet */
        byte[] data = null;
        // An interrupt while taking is treated as no data, and null is returned.
        try {
            // The emptiness check keeps read() from waiting: an empty queue yields null at once.
            synchronized (this.packetQueue) {
                if (!this.packetQueue.isEmpty()) {
                    data = (byte[]) this.packetQueue.take();
                }
            }
        }
        catch (InterruptedException e) {
            /* Keep interrupt status */
            Thread.currentThread().interrupt();
        }

        if (data != null) {
            String.format("fetch %d bytes", data.length);
        }

        return data;
    }

    /**
     * @param data
     *            data packet to be sent
     * @throws DeviceNotStartedException
     *             if device not started
     * @throws NoClientConnectedException 
     *             if the data source has no connected client
     */
    public final void write(byte[] data) throws NoClientConnectedException, DeviceNotStartedException
    {    	
        /* Assertions */
        if (getState() != DeviceState.STARTED) {
            String.format("write not possible - state==%s", getState());
            throw new DeviceNotStartedException();
        }

        // A server source needs a connected client before writing; a client source skips this
        // check.
        if (this.connection.getState().isServer() && !this.connection.isReady()) {
        	throw new NoClientConnectedException();
        }

        // data must not be null, since its length is read here.
        String.format("write %d bytes", data.length);

        /* Start writing */
        if (!this.writer.isWriting()) {
            // The writer starts on the first write and again after stopReader() or onEnd() has
            // stopped it.
            this.writer.start();
        }
        try {
            // An interrupt while handing data to the writer gives the caller no exception, but
            // the interrupt status is kept.
            this.writer.write(data);
        }
        catch (InterruptedException e) {
            /* Keep interrupt status */
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts connection handling (if not connecting yet).
     * 
     * @param resume
     *            <code>true</code> if reader is to resume with reconnection (in
     *            other words if reconnect is active)
     */
    private synchronized void startReader(boolean resume)
    {
        // While a connect attempt is running, a second call does nothing, so only one attempt
        // sequence runs at a time.
        if (!this.reader.isConnecting()) {
            AdapterState info = this.connection.getInfo();
            // A connect is tried only when the adapter is READY; otherwise the adapter state is
            // reported and the device goes to ERROR.
            if (info == AdapterState.READY) {
            	/* Start while data source usable */
            	int attempts = resume ? this.settings.getReconnectAttempts()
            			: this.settings.getConnectAttempts();
            	// When resuming, the reconnect attempts and delay are used. The per-attempt
            	// connect timeout was already given to the Connector in the constructor.
            	int timeout = resume ? this.settings.getReconnectDelay()
            			: this.settings.getConnectDelay();
            	this.reader.connect(attempts, timeout);
            }
            else {
                /* Start not possible - datasource currently not available */
                synchronized (this.lock) {
                    if (this.listener != null) {
                        this.listener.onDataStatus(this.deviceId, new ServiceException(new AdapterException(info)));
                    }
                }
                setState(DeviceState.ERROR);
            }
        }
    }

    /**
     * Stops all running handlers, or sets the stopped state if none is
     * running.
     * 
     * @param terminate
     *            <code>true</code> if the connection has already ended, so the
     *            connector is not disconnected
     */
    private synchronized void stopReader(boolean terminate)
    {
        /* Check if there is something to do */
        if (this.reader == null || this.timeouts == null || this.reconnector == null) {
            // After dispose() the helpers are null and there is nothing to stop.
            return;
        }
        else if (this.reader.isConnecting() || this.timeouts.isReading() || this.reconnector.isRunning()) {
            /* Stop connection */
            if (!terminate) {
                // When the connection has already ended (terminate), no disconnect is sent.
                this.reader.disconnect();
            }

            /* Stop reader */
            this.timeouts.stop();

            /* Stop resending on error */
            this.writer.stop();

            /* Stop assembly thread only if assembly is active */
            if (this.settings.isAssemblyActive()) {
                // The assembler is stopped only when assembly is active, matching onReadData() and
                // onFinished(), which start it only then.
                this.reconnector.stop();
            }
        }
        else if (getState() != DeviceState.ERROR) {
            // With nothing running, STOPPED is set directly. ERROR is kept so that the failure
            // stays visible and start() is still allowed.
            setState(DeviceState.STOPPED);
        }
    }

    /**
     * Forwards byte data to the packet queue and calls
     * {@link DeviceListener#onBytesReceived(int, int)}.
     * 
     * @param buffer
     *            byte data
     * @param length
     *            number of valid data bytes
     * @throws InterruptedException
     *             if waiting for free space was interrupted
     */
    private void deliver(byte[] buffer, int length) throws InterruptedException
    {
        /* Deliver packet data */
        this.packetQueue.put(Arrays.copyOfRange(buffer, 0, length));

        /* Update statistics */
        synchronized (this.lock) {
            // The queued packet is a copy of the first length bytes, so the caller may reuse
            // buffer. The count is reported only after put() has accepted the packet.
            if (this.listener != null) {
                this.listener.onBytesReceived(this.deviceId, length);
            }
        }
    }

    @Override
    public final void onAttempt(int attempt)
    {
        // Attempts that arrive while stopping are not forwarded.
        if (getState().isStoppingOrStopped()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onBufferSizeChanged(this.deviceId, attempt);
            }
        }
    }

    @Override
    public final synchronized void onConnected()
    {
        // A connect that completes after stop was requested is ignored, so the device does not
        // jump back to STARTED.
        if (getState() == null || getState().isStoppingOrStopped()) {
            return;
        }

        /* Inform listener */
        synchronized (this.lock) {
            if (this.listener != null) {
                // The listener hears of the connection before the state changes to STARTED.
                this.listener.onBytesSent(this.deviceId);
            }
        }
        setState(DeviceState.STARTED);
    }

    @Override
    public final boolean onError(ConnectionException error, boolean stop)
    {
        // Returns true while stopping, and also when stop is set; returns false only when a
        // non-final error was reported.
        if (getState() == null || getState().isStoppingOrStopped()) {
            return true;
        }

        /* Handle connection errors as open status */
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onOpenStatus(this.deviceId, new ServiceException(error, DatasourceOperation.DS_OPEN));
            }
        }

        /* Check stop requirement */
        if (stop) {
            // When stop is set, MAX_CONNECTION_ATTEMPTS follows the open status, and the device
            // ends in ERROR.
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onDataStatus(this.deviceId, new ServiceException(ErrorSource.MAX_CONNECTION_ATTEMPTS));
                }
            }
            setState(DeviceState.ERROR);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final void onFinished(boolean hardware)
    {
        // With hardware set, reading begins and the assembler starts if needed. Otherwise the
        // connection process ended and the device winds down.
        if (hardware) {
            /* Start data assembly (if active and not running) and the read handler */
            if (this.settings.isAssemblyActive() && !this.reconnector.isRunning()) {
                // The isRunning() check keeps repeated calls from starting the assembler twice.
                this.reconnector.start();
            }
            this.timeouts.start();
        }
        else {
            // An ERROR set earlier by onError() is kept.
            if (getState() != DeviceState.ERROR) {
                setState(DeviceState.STOPPED);
            }
            // terminate is true because the connection has already ended, so no disconnect is
            // sent.
            stopReader(true);
        }
    }

    @Override
    public final void onData(byte[] buffer, int length) throws InterruptedException
    {
        deliver(buffer, length);
    }

    @Override
    public final void onAssemblyEnd()
    {
        // The field is read once, because dispose() may null it between a check and its use.
        PolicyQueue queue = this.packetQueue;
        if (queue != null) {
            synchronized (queue) {
                queue.clear();
            }
        }
    }

    @Override
    public final void onReadData(byte[] buffer) throws InterruptedException
    {
        /* Add data in assembler (if active) */
        if (this.settings.isAssemblyActive()) {
            // The assembler starts lazily on the first data. Without assembly, each buffer is
            // queued whole as one packet.
            if (!this.reconnector.isRunning()) {
                this.reconnector.start();
            }
            this.reconnector.feed(buffer);
        }
        else {
            deliver(buffer, buffer.length);
        }
    }

    @Override
    public final synchronized boolean onReadError(ConnectionException error)
    {
        /* Inform listener */
        if (getState() == DeviceState.STARTED) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    ServiceException status = new ServiceException(error, DatasourceOperation.DS_READ);
                    // A server source reports a read error as data status. A client source reports
                    // it as error status, plus MAX_CONNECTION_ATTEMPTS when reconnect is off.
                    if (this.connection.getState().isServer()) {
                        this.listener.onDataStatus(this.deviceId, status);
                    }
                    else {
                        this.listener.onErrorStatus(this.deviceId, status);
                        if (this.settings.isReconnectEnabled()) {
                        	/* Reconnect enabled */
                        }
                        else {
                        	/* Reconnect disabled */
                            this.listener.onDataStatus(this.deviceId, new ServiceException(ErrorSource.MAX_CONNECTION_ATTEMPTS));
                        }
                    }
                }
            }
            // RECONNECTING needs both the source type's support and the setting; onEnd() then
            // restarts the reader with the reconnect values.
            if (this.connection.getState().getType().isStreamClient() && this.settings.isReconnectEnabled()) {
                setState(DeviceState.RECONNECTING);
            }
            else {
            	setState(DeviceState.ERROR);
            }
            // The state is set before the connection is disposed, so a following onEnd() already
            // sees RECONNECTING or ERROR.
            this.connection.dispose();
        }
        return true;
    }

    @Override
    public final void onEnd()
    {
        // When RECONNECTING, the reader resumes with the reconnect attempts and delay.
        if (getState() == DeviceState.RECONNECTING) {
            startReader(true);
        }
        else {
        	// These null checks allow onEnd() to arrive after dispose() has released the helpers.
        	if (this.writer != null) {
        		this.writer.stop();
        	}
        	if (this.reconnector != null) {
        		this.reconnector.stop();
        	}
        	if (this.packetQueue != null) {
        		synchronized (this.packetQueue) {
        			this.packetQueue.clear();
        		}
        	}
            // ERROR is kept, so the failure stays visible and start() stays allowed.
            if (getState() != DeviceState.ERROR) {
	            setState(DeviceState.STOPPED);
            }
        }
    }

    @Override
    public final void onWritten(final int size)
    {
        /* Update statistics */
        synchronized (this.lock) {
            if (this.listener != null) {
                // The written byte count goes to the listener through onBytesDropped().
                this.listener.onBytesDropped(this.deviceId, size);
            }
        }
    }

    @Override
    public final synchronized void onError(ConnectionException error)
    {
    	/* Inform listener */
    	if (getState() == DeviceState.STARTED) {
    		synchronized (this.lock) {
    			if (this.listener != null) {
	                ServiceException status = new ServiceException(error, DatasourceOperation.DS_WRITE);
	                if (this.connection.getState().isServer()) {
	                    this.listener.onDataStatus(this.deviceId, status);
	                }
	                else {
	                    this.listener.onErrorStatus(this.deviceId, status);
	                }
    			}
    		}
    		if (this.connection.getState().getType().isStreamClient() && this.settings.isReconnectEnabled()) {
    			setState(DeviceState.RECONNECTING);
    		}
    		else {
    			setState(DeviceState.ERROR);
    		}
    		this.connection.dispose();
    	}
    }

    @Override
    public final void onOpen(Object data)
    {
        /* Inform listener */
    	synchronized (this.lock) {
    		if (this.listener != null) {
    			this.listener.onData(this.deviceId, data);
    		}
    	}
    }

    @Override
    public final void onClose(Object data)
    {
    	/* Inform listener */
    	synchronized (this.lock) {
    		if (this.listener != null) {
    			this.listener.onObjectEvent(this.deviceId, data);
    		}
    	}
    }

    @Override
    public final void onConnectionError(ConnectionException error)
    {
    	// Internal errors always go to onDataStatus(), whether the source is a server or a client.
    	if (getState() == DeviceState.STARTED) {
    		/* Inform listener */
    		synchronized (this.lock) {
    			if (this.listener != null) {
    				this.listener.onDataStatus(this.deviceId,
    						new ServiceException(error, DatasourceOperation.DS_INTERNAL));
    			}
    		}

    		/* Set state */
    		if (this.connection.getState().getType().isStreamClient() && this.settings.isReconnectEnabled()) {
    			setState(DeviceState.RECONNECTING);
    		}
    		else {
    			setState(DeviceState.ERROR);
    		}
    		this.connection.dispose();
    	}
    }
}
