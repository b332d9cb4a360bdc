package com.milerio.stdio.error;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * An exception describing a connection error.
 * 
 */
public class ConnectionException extends Exception {
	private ConnectionError code;

	/**
	 * Get the exception code.
	 * 
	 * @return The exception code.
	 */
	public final ConnectionError getCode() {
		return code;
	}

	/**
	 * Create a ConnectionException instance from an IOException.
	 * 
	 * The returned ConnectionException instance's code depends on the underlying
	 * IOException type. Detection is based on the IOException inheritance and on
	 * nested ErrnoException (if ANDROID).
	 * 
	 * @param ioe
	 *            The IOException to be converted.
	 * @return The created ConnectionException instance.
	 */
	public static ConnectionException fromIOException(IOException ioe) {
		// Every path below assigns this, so the method never returns null.
		ConnectionException convertedExc = null;

		// ConnectException is a SocketException, so it is handled inside the SocketException
		// branch. SocketTimeoutException is not, so it gets its own branch further down.
		if (ioe instanceof UnknownHostException)
			convertedExc = new ConnectionException(ConnectionError.HOST_UNREACH,
					ioe);
		else if (ioe instanceof SocketException) {
			// Stays 0 below Lollipop or when the cause is not an ErrnoException, and 0 selects the
			// message fallback.
			int errno = 0;
			SocketException se = (SocketException) ioe;
			Throwable cause = se.getCause();
			// ErrnoException and OsConstants exist only from API 21, so the version check must
			// come before the cast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					&& cause instanceof ErrnoException)
				errno = ((ErrnoException) cause).errno;
			// Both ECONNRESET and ECONNABORTED map to CONN_ABORTED. A nonzero errno that matches
			// none of these leaves the result unset, so it drops to the ConnectException or FAILED
			// fallback after this block.
			if (errno != 0) {
				// We are on LOLLIPOP or greater, and the cause a native error.
				if (errno == OsConstants.ENETUNREACH)
					convertedExc = new ConnectionException(ConnectionError.NET_UNREACH,
							se);
				else if (errno == OsConstants.ETIMEDOUT)
					convertedExc = new ConnectionException(ConnectionError.TIMEOUT,
							se);
				else if (errno == OsConstants.ECONNABORTED)
					convertedExc = new ConnectionException(ConnectionError.CONN_ABORTED,
							se);
				else if (errno == OsConstants.ECONNRESET)
					convertedExc = new ConnectionException(ConnectionError.CONN_ABORTED,
							se);
				else if (errno == OsConstants.ECONNREFUSED)
					convertedExc = new ConnectionException(ConnectionError.CONN_REFUSED,
							se);
			} else { // Not an ErrnoException or no LOLLIPOP
				// Fall back to inspecting the detail message.
				String message = se.getMessage();
				// A null message skips the text check, so only the fallback applies.
				if (message != null)
					if (message.indexOf("unreachable") > 0) // ENETUNREACH
						convertedExc = new ConnectionException(ConnectionError.NET_UNREACH,
								se);
			}
			// SocketException for which the cause can not be determined
			if (convertedExc == null)
				if (se instanceof ConnectException)
					convertedExc = new ConnectionException(ConnectionError.HOST_UNREACH,
							se);
				else
					convertedExc = new ConnectionException(se);
		} else if (ioe instanceof SocketTimeoutException)
			convertedExc = new ConnectionException(ConnectionError.TIMEOUT, ioe);
		else if (ioe instanceof SSLException)
			convertedExc = new ConnectionException(ConnectionError.SSL_FAILED, ioe);
		else
			// Default cannot be more specific
			convertedExc = new ConnectionException(ConnectionError.IO_ERROR, ioe);

		return convertedExc;
	}

	/**
	 * Construct an instance with a ConnectionError code.
	 * 
	 * The detail message is set from the code's description.
	 * 
	 * @param error
	 *            A valid ConnectionError code.
	 */
	public ConnectionException(ConnectionError error) {
		// A null error throws NullPointerException before the code is set.
		super(error.toString());
		this.code = error;
	}

	/**
	 * Construct an instance with a ConnectionError code and a cause.
	 * 
	 * The detail message is set from the code's description.
	 * 
	 * @param error
	 *            A valid ConnectionError code.
	 * @param cause
	 *            A cause exception.
	 */
	public ConnectionException(ConnectionError error, Throwable cause) {
		super(error.toString(), cause);
		this.code = error;
	}

	/**
	 * Constructs an instance with an unspecified error code.
	 * 
	 * The detail message is derived from a nested exception (throw), if any.
	 * 
	 * @param cause
	 *            A cause exception.
	 */
	public ConnectionException(Throwable cause) {
		// The code is always FAILED. The message is the cause's own message when it has one;
		// otherwise it is "Unspecified error".
		super((cause != null) && (cause.getMessage() != null) ? cause.getMessage() : ConnectionError.FAILED.toString(),
				cause);
		this.code = ConnectionError.FAILED;
	}

}
