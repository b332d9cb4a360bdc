/*
 * Serves one Bluetooth client at a time through a single stream channel. start obtains a server
 * for the configured service name, and read accepts a client on first use and then reads from it.
 * At end of stream or on failure, read closes the channel and tells the listener. stop closes the
 * channel without notifying and then closes the server; write goes only to an accepted client.
 */
package com.milerio.stdio.connection;

import java.io.IOException;

import com.milerio.comm.Server;
import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.adapter.BluetoothAccess;
import com.milerio.stdio.error.ConnectionError;
import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.NoClientNetworkException;
import com.milerio.stdio.error.NotConnectedException;

public final class BluetoothServerConnection extends AbstractConnection
{
	public static final DataSourceType TYPE =
	  DataSourceType.BLUETOOTH_SERVER;
	
	private BluetoothServerSettings settings;
	private BluetoothAccess access;
	private Server server;
	
	public BluetoothServerConnection(BluetoothServerSettings settings, ConnectionListener listener)
	{
		super(listener);
		this.settings = settings;
		this.access = PlatformCharacteristics.getInstance().getPlatform().getBluetooth();
		this.server = null;
		this.channels.add(new BluetoothStreamAdapter(this));
	}
	
	@Override
	public final DataSourceType getType()
  {
		return TYPE;
	}
	
	@Override
	public final AdapterState getInfo()
  {
		return access.getState();
	}
	
	@Override
	public final void start(int bytesExpected) throws ConnectionException
  {
		// Repeated calls do nothing while a server exists.
		if (server == null) {
		  try {
			  DataChannel channel = channels.getFirst();
			  channel.reset();
			  server = access.getDevice(settings.getServiceName());
      }
			catch (Throwable e) {
			  throw new ConnectionException(e);
      }
		}
	}
	
	@Override
	public final void stop() throws ConnectionException
  {		
		try {
		  // Passing false means an explicit stop does not report a close to the listener, unlike
		  // the close after a read ends.
		  Throwable thrown = release(false);
		  if (server != null) {
		    try {
		      server.close();
		    }
		    catch (Throwable e) {
		      // When both the channel and the server fail to close, the channel's error is only
		      // printed and the server's error is the one thrown.
		      if (thrown != null) {
		        thrown.printStackTrace();
		      }
		      thrown = e;
		    }
		  }
		  server = null;
      if (thrown != null) {
        throw new ConnectionException(thrown);
      }
    }
		catch (ConnectionException e) {
			throw e;
    }
		catch (Exception e) {
			throw new ConnectionException(e);
    }
	}
	
	private Exception release(boolean notify)
  {
		Exception thrown = null;
		
		try {
			DataChannel channel = channels.getFirst();
			if (notify) {
				notifyClose(channel.describe());  // notify consumer
			}
			channel.close();
    }
		catch (Exception e) {
			thrown = e;
    }
		
		return thrown;
	}
	
	@Override
	public final int read(byte[] buffer, int length) throws ConnectionException
  {
		int count;
		try {
		  try {
			  DataChannel channel = channels.getFirst();
			  if (!channel.isOpen()) {
			    // The first read after start, or after the previous client's channel was closed,
			    // opens the channel by accepting a client from the server.
			    channel.open(server);
          notifyOpen(channel.describe());  // notify consumer
			  }
			  count = channel.read(buffer, length); // blocks
			  if (count >= 0) {
			    return count;
			  }
		  }
		  catch (IOException e) {
			  String message = e.getMessage();
			  // An IOException whose message contains "-1" is treated as end of stream, like a
			  // negative count; any other IOException fails the read.
			  if (message == null || message.indexOf("-1") < 0) {
			    throw new ConnectionException(ConnectionError.IO_ERROR, e);
        }
			  count = -1;
      }
		  catch (Throwable e) {
			  throw new ConnectionException(e);
      }
		}
		catch (Throwable e) {
		  release(true);
		  throw e;
		}
		// Reached only at end of stream: the channel is closed and the listener told, so the next
		// read accepts a new client.
		release(true);
		return count;
	}
	
	@Override
	public final void write(byte[] buffer, int length, String charset) throws ConnectionException
  {
		if (server == null) {
			throw new NotConnectedException();
    }
		
		if (!isReady()) {
		  throw new NoClientNetworkException();
		}
		
		try {
			(channels.getFirst()).write(buffer, length);
    }
		catch (IOException e) {
		  throw new ConnectionException(ConnectionError.IO_ERROR, e);
    }
    catch (Throwable e) {
      throw new ConnectionException(e);
    }
	}
	
	@Override
	public final void closeQuietly()
  {
		try {
			stop();
    }
		catch (ConnectionException e) {}
	}
}
