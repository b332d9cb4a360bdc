/*
 * Wraps a Bluetooth server socket so each accepted client comes back as a ModernDevice built
 * around its connected socket.
 */
package com.milerio.comm.bluetooth.modern;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.milerio.comm.Connection;
import com.milerio.comm.Server;
import com.milerio.comm.TransportException;

public final class ModernServer implements Server
{
    private BluetoothServerSocket serverSocket;

    protected ModernServer(BluetoothServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    @Override
    public final Connection accept() throws TransportException {
        Object obj = null;
        try {
            // Blocks until a client connects; a null socket from accept yields a null Connection
            // rather than an error.
            BluetoothSocket bluetoothsocket = serverSocket.accept();
            if (bluetoothsocket != null) {
                obj = new ModernDevice(bluetoothsocket.getRemoteDevice(),
                        bluetoothsocket);
            }
            return ((Connection) (obj));
        } catch (Exception exception) {
            // Any failure of accept or of wrapping the socket is reported as a TransportException.
            throw new TransportException(
                    "Error while accepting bluetooth client", exception);
        }
    }

    @Override
    public final void close() throws TransportException {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception exception) {
                throw new TransportException("Error while closing socket",
                        exception);
            } finally {
                // Cleared in finally so a second close does nothing, even if the first one failed.
                serverSocket = null;
            }
        }
    }
}
