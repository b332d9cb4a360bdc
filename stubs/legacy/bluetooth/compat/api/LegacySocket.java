/*
 * Stand-in for the pre-2.0 Bluetooth bridge (legacy.bluetooth.compat.api): a connected socket of it.
 */
package legacy.bluetooth.compat.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface LegacySocket {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close();
}
