/*
 * Wraps one accepted Bluetooth connection as a DataChannel, taking its input and output streams on
 * open and dropping all three on close. It counts as open only while it holds a connection, so a
 * null result from accept leaves it closed.
 */
package com.milerio.stdio.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.milerio.comm.Connection;
import com.milerio.comm.Server;
import com.milerio.comm.TransportException;

final class BluetoothStreamAdapter implements DataChannel
{
	final BluetoothServerConnection owner;
	
	private Connection connection;
	private InputStream input;
	private OutputStream output;
	
	public BluetoothStreamAdapter(BluetoothServerConnection owner)
	{
		this.owner = owner;
		reset();
	}
	
	@Override
	public final void reset()
  {
		connection = null;
		input = null;
		output = null;
	}
	
	@Override
	public final void open(Object argument) throws TransportException
  {
		connection = ((Server) argument).accept();
		
		if (connection != null) {
			input = connection.getInputStream();
			output = connection.getOutputStream();
		}
	}
	
	@Override
	public final int read(byte[] buffer, int length) throws IOException
  {
		return input.read(buffer, 0, length);
	}

	@Override
	public final void write(byte[] buffer, int length) throws IOException
  {
		output.write(buffer, 0, length);
		// Each write is flushed so the data is not held in the stream's buffer between calls.
		output.flush();
	}
	
	@Override
	public final void close()
  {
		Exception thrown = null;
		
		// Errors from closing the streams are printed and skipped so that the connection itself
		// still gets closed; only the connection's failure is passed on.
		if (connection != null) {
			try {
				input.close();
      }
			catch (Throwable e) {
			  e.printStackTrace();
      }
			
			try {
				output.close();
      }
			catch (Throwable e) {
			  e.printStackTrace();
      }
			
			try {
				connection.close();
      }
			catch (Exception e) {
				thrown = e;
      }
			
			// reset runs before any rethrow, so the channel reports closed even when closing the
			// connection failed.
			reset();
		}
		
		// re-throw exception (if any) of closing
		if (thrown != null) {
			BluetoothStreamAdapter.<RuntimeException>rethrowUnchecked(thrown);
    }
	}

	@Override
	public final boolean isOpen()
  {
		return (connection != null); 
	}
	
	@Override
	public final String describe()
  {
		return (connection != null) ? (connection.getName() + " [" + connection.getAddress() + "]") : null;
	}
	
	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void rethrowUnchecked(Throwable e) throws T
	{
		throw (T) e;
	}
}
