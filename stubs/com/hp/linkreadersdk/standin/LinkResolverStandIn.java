// Stand-in for the LPP servers that the link reader SDK calls: the resolver (a payload id to its
// payoff) and the portal (the QR resolver domains, app authorization). It listens on loopback over
// HTTPS (the resolver task only speaks HTTPS) with a certificate of its own, which it makes this
// JVM's HTTPS clients trust, and it sets the SDK's settings com.hp.linkreadersdk.RESOLVER_URL and
// com.hp.linkreadersdk.PORTAL_URL (system properties) to its address. It resolves each payload id
// to the payoff it was given; an id it was given nothing for gets 404, as the real resolver
// answers a link that is no longer active.
package com.hp.linkreadersdk.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class LinkResolverStandIn {
    public static final String RESOLVER_URL_SETTING = "com.hp.linkreadersdk.RESOLVER_URL";
    public static final String PORTAL_URL_SETTING = "com.hp.linkreadersdk.PORTAL_URL";
    private static final String HOST = "localhost";
    private static LinkResolverStandIn sInstance;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> payoffs = new LinkedHashMap<>();

    private LinkResolverStandIn() {
    }

    /**
     * Starts the stand-in once per process (the SDK reads its address settings once) and returns
     * it with no payoffs given.
     */
    public static synchronized LinkResolverStandIn start() throws IOException {
        if (sInstance == null) {
            LinkResolverStandIn standIn = new LinkResolverStandIn();
            standIn.listen();
            sInstance = standIn;
        }
        synchronized (sInstance.payoffs) {
            sInstance.payoffs.clear();
        }
        return sInstance;
    }

    private void listen() throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(HOST).build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName(HOST), 0);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory());
        String base = baseUrl();
        System.setProperty(RESOLVER_URL_SETTING, base);
        System.setProperty(PORTAL_URL_SETTING, base);
    }

    /** The resolver's address, e.g. https://localhost:40123 (no trailing slash). */
    public String baseUrl() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** Gives the payoff (the LPP payoff JSON) that a payload id resolves to. */
    public void give(String payloadId, String payoffJson) {
        synchronized (payoffs) {
            payoffs.put(payloadId, payoffJson);
        }
    }

    /** The link a printed QR code carries for a payload id: a resolver link. */
    public String linkFor(String payloadId) {
        return baseUrl() + "/" + payloadId;
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if ("GET".equals(request.getMethod()) && "/resolver/resolve".equals(path)) {
            String id = url.queryParameter("triggerid");
            String payoff;
            synchronized (payoffs) {
                payoff = id != null ? payoffs.get(id) : null;
            }
            if (payoff == null) {
                return json(404, "{\"error\":\"no payoff for this payload\"}");
            }
            return json(200, "{\"payoff\":" + payoff + "}");
        }
        if ("GET".equals(request.getMethod()) && "/qr_resolver_domains".equals(path)) {
            return json(200, "{\"resolver_domains\":[\"" + HOST + "\"],\"stegasis_domains\":[\"stegasis." + HOST + "\"]}");
        }
        if ("POST".equals(request.getMethod()) && "/auth/v2/authorize_app".equals(path)) {
            return json(200, "{\"service_level\":\"partner\",\"access_token\":\"" + UUID.randomUUID()
                    + "\",\"expires_in\":3600}");
        }
        return json(404, "{\"error\":\"not found\"}");
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
