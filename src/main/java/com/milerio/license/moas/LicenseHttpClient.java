package com.milerio.license.moas;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * The HTTP client of the license server requests. It speaks plain HTTP only: the TLS socket
 * factory of the client library clashes with the older copy of its classes in the Android jar.
 */
final class LicenseHttpClient {
    private final CloseableHttpClient client;

    LicenseHttpClient(String userAgent) {
        this.client = HttpClientBuilder.create()
                .setUserAgent(userAgent)
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .build();
    }

    final HttpResponse execute(HttpGet request) throws IOException {
        return this.client.execute(request);
    }

    /** Closes the client and its connections. */
    final void shutdown() {
        try {
            this.client.close();
        } catch (IOException e) {
            // nothing is left to free
        }
    }
}
