/*
 * Runs pairs of devices over loopback for each network transport and checks that they trade framed
 * messages, keep working across stops and restarts, and lose nothing under load. exchange starts a
 * server with a CR LF delimiter on a free port, starts a client against it and trades one line
 * each way. It keeps the client's settings in the client field so a test can start a second client
 * with the same settings. The HTTP test runs the JDK's built-in HTTP server, and the last test
 * drives a Connector directly with a proxy connection.
 */
package com.milerio.stdio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milerio.stdio.StdIoTestDevice;
import com.milerio.stdio.connection.DataConnection;
import com.milerio.stdio.error.ConnectionError;
import com.milerio.stdio.error.ConnectionException;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTransportTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StdIoTestDevice.installPlatform(app);
    }

    /** Settings of the client that {@link #exchange} started last. */
    private Map<String, Object> client;

    /** Starts a server and a client of the given types, which trade a line each way. */
    private StdIoTestDevice[] exchange(String serverType, String clientType) throws Exception {
        // A loopback port found free by briefly binding port 0; the server device then listens on
        // it.
        int port = StdIoTestDevice.freePort();
        StdIoTestDevice server = new StdIoTestDevice(StdIoTestDevice.settings(app,
                Map.of("DATASOURCE_TYPE", serverType, "SERVER_PORT", port, "DATA_DELIMITER", "\\r\\n"))).start();
        client = Map.of("DATASOURCE_TYPE", clientType, "SERVER_ADDRESS", "127.0.0.1", "SERVER_PORT", port);
        StdIoTestDevice first = new StdIoTestDevice(StdIoTestDevice.settings(app, client)).start();

        // "ping\r\r\n" ends with the CR LF delimiter, so the server gets "ping\r", with the first
        // CR kept as data.
        first.send("ping\r\r\n");
        assertEquals("ping\r", server.receive());
        // Retried because the server may refuse to write until it has its client.
        server.sendWhenReady("pong\n");
        // The client keeps its default framing and still gets "pong" without the newline.
        assertEquals("pong", first.receive());
        return new StdIoTestDevice[] {server, first};
    }

    @Test
    public void tcpClientAndServerExchangeLinesAndServerWaitsForTheNextClient() throws Exception {
        StdIoTestDevice[] pair = exchange("TCP_SERVER", "TCP_CLIENT");

        // the first client leaves; the server keeps running and serves the next one
        pair[1].stop();
        StdIoTestDevice second = new StdIoTestDevice(StdIoTestDevice.settings(app, client)).start();
        // Retried until the server has taken up the second client.
        second.sendWhenReady("again\r\n");
        assertEquals("again", pair[0].receive());
        assertEquals(DeviceState.STARTED, pair[0].device.getState());

        second.stop();
        pair[0].stop();
    }

    @Test
    public void udpClientAndServerExchangeLines() throws Exception {
        StdIoTestDevice[] pair = exchange("UDP_SERVER", "UDP_CLIENT");

        // a datagram that arrives while the one before is still being handed on is delivered too
        CountDownLatch release = pair[0].holdNextDelivery();
        pair[1].send("one\r\n");
        assertEquals("one", pair[0].receive());
        pair[1].send("two\r\n");
        // The pause lets "two" arrive while the delivery of "one" is still held; only then is the
        // hold released, and "two" must follow.
        Thread.sleep(300);
        release.countDown();
        assertEquals("two", pair[0].receive());
        pair[1].stop();
        pair[0].stop();
    }

    @Test
    public void udpServerFlushesByTimeoutAfterARestartWithAFlushPending() throws Exception {
        int port = StdIoTestDevice.freePort();
        // Delimiter framing is off and timeout framing is on with a value of 500, so data is
        // handed on only when that timeout runs out.
        StdIoTestDevice server = new StdIoTestDevice(StdIoTestDevice.settings(app, Map.of("DATASOURCE_TYPE",
                "UDP_SERVER", "SERVER_PORT", port, "DATA_DELIMITER_ENABLED", false,
                "DATA_TIMEOUT_ENABLED", true, "DATA_TIMEOUT", 500))).start();
        StdIoTestDevice sender = new StdIoTestDevice(StdIoTestDevice.settings(app,
                Map.of("DATASOURCE_TYPE", "UDP_CLIENT", "SERVER_ADDRESS", "127.0.0.1", "SERVER_PORT", port))).start();

        // the server stops while the flush of "one" is pending; after the restart the timeout flushes again
        sender.send("one");
        Thread.sleep(100);
        server.stop();
        server.start();
        sender.send("two");
        // After the restart only "two" is expected, handed on by the restarted server's own
        // timeout.
        assertEquals("two", server.receive());
        sender.stop();
        server.stop();
    }

    @Test
    public void httpClientSendsGetAndPostPerRequestSettings() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes the method, raw query and body, separated by spaces, so the response shows where
        // the device placed the data.
        http.createContext("/q", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // The address has no scheme and ends with the open query "?v=", to which a GET appends the
        // sent data.
        String host = "127.0.0.1:" + http.getAddress().getPort() + "/q?v=";
        try {
            // With assembly off, the test reads the whole formatted response, from status line to
            // body, as one received packet.
            StdIoTestDevice get = new StdIoTestDevice(StdIoTestDevice.settings(app, Map.of("DATASOURCE_TYPE",
                    "HTTP_CLIENT", "SERVER_ADDRESS", host, "DATA_ASSEMBLY_ENABLED", false))).start();
            get.send("a b");
            String response = get.receive();
            assertTrue(response, response.startsWith("http/1.1 200 OK\r\n"));
            // The sent "a b" goes into the query as "v=a+b" and the body is empty, so the echo is
            // "GET v=a+b " with a trailing space: 10 characters, matching the length header.
            assertTrue(response, response.endsWith("Content-length: 10\n\r\nGET v=a+b "));
            get.stop();

            StdIoTestDevice post = new StdIoTestDevice(StdIoTestDevice.settings(app, Map.of("DATASOURCE_TYPE",
                    "HTTP_CLIENT", "SERVER_ADDRESS", host, "DATA_ASSEMBLY_ENABLED", false,
                    "REQUEST_METHOD", "POST"))).start();
            post.send("a b");
            // For POST the query stays "v=" and "a b" travels as the body.
            assertTrue(post.receive().endsWith("POST v= a b"));
            post.stop();
        } finally {
            // Stopped in finally so the server shuts down even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    public void webSocketClientAndServerExchangeLinesAndServerRestarts() throws Exception {
        StdIoTestDevice[] pair = exchange("WEBSOCKET_SERVER", "WEBSOCKET_CLIENT");

        // a restarted server listens again
        pair[0].stop();
        // The client sees its server go away and drops to ERROR before the server restarts on the
        // same port.
        pair[1].awaitState(DeviceState.ERROR);
        pair[0].start();
        StdIoTestDevice second = new StdIoTestDevice(StdIoTestDevice.settings(app, client)).start();
        second.send("again\r\n");
        assertEquals("again", pair[0].receive());

        second.stop();
        pair[0].stop();
    }

    @Test
    public void webSocketServerReceivesAMessageLongerThanItsReadBuffer() throws Exception {
        StdIoTestDevice[] pair = exchange("WEBSOCKET_SERVER", "WEBSOCKET_CLIENT");

        // One 70,000-character line must arrive whole, and the line after it must still be framed
        // on its own.
        String big = "x".repeat(70_000);
        pair[1].send(big + "\r\n");
        assertEquals(big.length(), pair[0].receive().length());
        pair[1].send("after\r\n");
        assertEquals("after", pair[0].receive());

        pair[1].stop();
        pair[0].stop();
    }

    @Test
    public void webSocketClientKeepsMessagesThatArriveWhileItsReaderIsBusy() throws Exception {
        int port = StdIoTestDevice.freePort();
        StdIoTestDevice server = new StdIoTestDevice(StdIoTestDevice.settings(app,
                Map.of("DATASOURCE_TYPE", "WEBSOCKET_SERVER", "SERVER_PORT", port))).start();
        StdIoTestDevice reader = new StdIoTestDevice(StdIoTestDevice.settings(app, Map.of("DATASOURCE_TYPE",
                "WEBSOCKET_CLIENT", "SERVER_ADDRESS", "127.0.0.1", "SERVER_PORT", port,
                "DATA_ASSEMBLY_ENABLED", false))).start();

        // more messages than the client queues (1024) arrive while its reader still hands on the first
        CountDownLatch release = reader.holdNextDelivery();
        // Only the first send is retried, until the server has its client; the rest go straight
        // out.
        server.sendWhenReady("0");
        for (int i = 1; i < 1100; i++) {
            server.send(String.valueOf(i));
        }
        // Gives all 1100 messages time to arrive while the first delivery is still held.
        Thread.sleep(500);
        release.countDown();
        // Every message from 0 to 1099 must arrive, in the order sent.
        for (int i = 0; i < 1100; i++) {
            assertEquals(String.valueOf(i), reader.receive());
        }
        reader.stop();
        server.stop();
    }

    @Test
    public void aConnectThatADisconnectDroppedLeavesTheNewConnectsConnectionOpen() throws Exception {
        // the first start fails, the second succeeds; only dispose is counted
        AtomicInteger starts = new AtomicInteger();
        AtomicInteger disposals = new AtomicInteger();
        // The proxy answers every DataConnection method with null, except that the first start
        // throws and each dispose is counted.
        DataConnection connection = (DataConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DataConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("start") && starts.incrementAndGet() == 1) {
                        throw new ConnectionException(ConnectionError.CONN_CLOSED);
                    }
                    if (method.getName().equals("dispose")) {
                        disposals.incrementAndGet();
                    }
                    return null;
                });
        // Two finishes are expected: one for the failed first run and one for the connect started
        // from its error.
        CountDownLatch finished = new CountDownLatch(2);
        Connector[] connector = new Connector[1];
        // as a restart from ERROR does: the failed thread's error is answered by a disconnect and a new connect
        connector[0] = new Connector(new ConnectListener() {
            public void onAttempt(int count) {}
            public void onConnected() {}
            public boolean onError(ConnectionException error, boolean fatal) {
                connector[0].disconnect();
                connector[0].connect(1, 0);
                return true;
            }
            public void onFinished(boolean connected) {
                finished.countDown();
            }
        }, connection, 0, "restart");
        connector[0].connect(1, 0);

        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(2, starts.get());
        // The second start succeeded and nothing was disposed, so the disconnect issued from the
        // first run's error did not close the connection the new connect opened.
        assertEquals(0, disposals.get());
    }
}
