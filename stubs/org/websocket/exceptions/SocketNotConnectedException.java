/*
 * Stand-in for org.websocket.exceptions.SocketNotConnectedException: thrown by the WebSocketEndpoint adapter
 * when Java-WebSocket reports a send on a socket that is not connected.
 */
package org.websocket.exceptions;

public class SocketNotConnectedException extends RuntimeException {

    public SocketNotConnectedException(Throwable cause) {
        super(cause);
    }
}
