/*
 * Declares a link to a named, addressed peer that exposes input and output streams and can be
 * closed.
 */
package com.milerio.comm;

import java.io.InputStream;
import java.io.OutputStream;

public interface Connection
{
	String getAddress();
	String getName();

    InputStream getInputStream() throws TransportException;
    OutputStream getOutputStream() throws TransportException;
    void close();
}
