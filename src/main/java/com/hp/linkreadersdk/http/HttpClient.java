/*
 * Injected singleton holding one Retrofit client, whose connections get the SDK's connect and read
 * timeouts from LibModule before use.
 */
package com.hp.linkreadersdk.http;

import com.hp.linkreadersdk.LibModule;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

/**
 * The SDK's shared HTTP client for its REST calls, with the SDK's connect and read timeouts.
 */
@Singleton
public class HttpClient {
    private final Client client = new UrlConnectionClient() {
        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            // The base class opens the connection, and the timeouts are then set on each new
            // connection before the request is sent. HttpURLConnection's default of zero would
            // otherwise wait without limit.
            HttpURLConnection connection = super.openConnection(request);
            connection.setConnectTimeout(LibModule.CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(LibModule.READ_TIMEOUT_MILLIS);
            return connection;
        }
    };

    @Inject
    public HttpClient() {
    }

    public Client getClient() {
        return client;
    }
}
