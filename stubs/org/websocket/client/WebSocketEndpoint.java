/*
 * Stand-in for org.websocket.client.WebSocketEndpoint, a renamed WebSocket client base: a thin adapter
 * handing on to Java-WebSocket's WebSocketClient (org.java-websocket:Java-WebSocket).
 */
package org.websocket.client;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.websocket.exceptions.SocketNotConnectedException;

public abstract class WebSocketEndpoint extends WebSocketClient {

    public WebSocketEndpoint(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        onClose();
    }

    /** Called when the connection is closed, by either side. */
    public abstract void onClose();

    @Override
    public void send(byte[] data) {
        try {
            super.send(data);
        } catch (WebsocketNotConnectedException e) {
            throw new SocketNotConnectedException(e);
        }
    }
}
