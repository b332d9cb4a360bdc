package com.milerio.license.moas;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/** The HTTP client of the license server requests. */
final class LicenseHttpClient {
    private final CloseableHttpClient client;

    LicenseHttpClient(String userAgent) {
        this.client = HttpClientBuilder.create().setUserAgent(userAgent).build();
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
