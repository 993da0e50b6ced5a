// Stand-in for the metadata ("metar") service that the app's MetarClient talks to: it hands out an
// account and secret to a challenge and tokens to signed token requests, checks each request's
// HMAC signature (and token) as the client makes them, resolves a print's resource id to the tag
// payload (payoff) it was given (404 for any other), and keeps the metadata the app posts. It
// embeds no watermark: watermarking and watermark payloads need licence data that it does not
// hold, so it refuses them. It listens on loopback over HTTPS (the client only speaks HTTPS) and
// sets the client's setting com.hp.impulse.sprocket.metar.BASE_URL (a system property) to its
// address; the HTTPS clients of this JVM trust the certificates of the loopback stand-ins.
package com.hp.impulse.sprocket.services.metar.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class MetarServerStandIn {
    public static final String BASE_URL_SETTING = "com.hp.impulse.sprocket.metar.BASE_URL";
    private static final String HOST = "localhost";
    private static final String API = "/api/v1";
    /** The error code (X-HP-ErrorCode) of a request whose signature or account is not known. */
    private static final int ERROR_BAD_SIGNATURE = 100;
    /** The error code of a signed request without a valid token: the client fetches a new one. */
    private static final int ERROR_TOKEN = 200;
    /** The error code of a refused watermark operation: no licence data for it. */
    private static final int ERROR_NO_LICENCE = 403;
    private static MetarServerStandIn sInstance;

    private final MockWebServer server = new MockWebServer();
    private HeldCertificate certificate;
    private final Map<String, String> payoffs = new LinkedHashMap<>();
    private final Map<String, String> posted = new LinkedHashMap<>();
    private final Map<String, String> secrets = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<String> requestLog = new ArrayList<>();

    private MetarServerStandIn() {
    }

    /** Starts the stand-in once per process and returns it with nothing given or posted. */
    public static synchronized MetarServerStandIn start() throws Exception {
        if (sInstance == null) {
            MetarServerStandIn standIn = new MetarServerStandIn();
            standIn.listen();
            sInstance = standIn;
        }
        synchronized (sInstance) {
            sInstance.payoffs.clear();
            sInstance.posted.clear();
            sInstance.requestLog.clear();
        }
        sInstance.trustLoopbackCertificates();
        System.setProperty(BASE_URL_SETTING, sInstance.baseUrl());
        return sInstance;
    }

    private void listen() throws IOException {
        certificate = new HeldCertificate.Builder().addSubjectAlternativeName(HOST).build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName(HOST), 0);
    }

    /**
     * Trusts this stand-in's certificate, and any certificate a loopback stand-in serves for
     * localhost, besides the platform's.
     */
    private void trustLoopbackCertificates() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
        final X509Certificate own = certificate.certificate();
        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain.length > 0 && (chain[0].equals(own) || isLoopback(chain[0]))) {
                    chain[0].checkValidity();
                    return;
                }
                platform.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return platform.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {trust}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private static boolean isLoopback(X509Certificate certificate) throws CertificateException {
        Collection<List<?>> names = certificate.getSubjectAlternativeNames();
        if (names != null) {
            for (List<?> name : names) {
                if (name.size() > 1 && HOST.equals(name.get(1))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The service's address, e.g. https://localhost:40123/api/v1. */
    public String baseUrl() {
        String url = server.url(API).toString();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Gives the tag payload (its JSON) that a print's resource id resolves to. */
    public synchronized void give(String resourceId, String tagPayloadJson) {
        payoffs.put(resourceId, tagPayloadJson);
    }

    /** The metadata the app posted for a resource id, or null. */
    public synchronized String posted(String resourceId) {
        return posted.get(resourceId);
    }

    public synchronized List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String method = request.getMethod();
        requestLog.add(method + " " + path);
        if (!path.startsWith(API + "/")) {
            return json(404, 0, "{\"error\":\"not found\"}");
        }
        path = path.substring(API.length());
        if ("POST".equals(method) && "/auth/challenge".equals(path)) {
            String account = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            secrets.put(account, secret);
            return json(200, 0, "{\"auth\":{\"account\":\"" + account + "\",\"secret\":\"" + secret + "\"}}");
        }
        Map<String, String> auth = parseAuthorization(request.getHeader("Authorization"));
        if (auth == null || !signatureMatches(auth, request.getHeader("Authorization"))) {
            return json(401, ERROR_BAD_SIGNATURE, "{\"error\":\"unknown account or bad signature\"}");
        }
        if ("POST".equals(method) && "/auth/token".equals(path)) {
            String token = UUID.randomUUID().toString();
            tokens.put(auth.get("acc"), token);
            return json(200, 0, "{\"auth\":{\"token\":\"" + token + "\",\"expire\":\""
                    + (System.currentTimeMillis() + 3600_000L) + "\"}}");
        }
        String token = tokens.get(auth.get("acc"));
        if (token == null || !token.equals(auth.get("token"))) {
            return json(401, ERROR_TOKEN, "{\"error\":\"token missing or expired\"}");
        }
        if ("/resource/tag".equals(path)) {
            return json(403, ERROR_NO_LICENCE, "{\"error\":\"watermarking needs licence data that this server does not hold\"}");
        }
        if (path.startsWith("/resource/tag/") && path.endsWith("/meta")) {
            String resourceId = path.substring("/resource/tag/".length(), path.length() - "/meta".length());
            if ("GET".equals(method)) {
                String payoff = payoffs.get(resourceId);
                return payoff == null ? json(404, 0, "{\"error\":\"no payoff for this print\"}") : json(200, 0, payoff);
            }
            if ("POST".equals(method)) {
                posted.put(resourceId, request.getBody().readUtf8());
                return json(200, 0, "{}");
            }
        }
        return json(404, 0, "{\"error\":\"not found\"}");
    }

    /** The fields of "Sprocket acc=...,[token=...,]cnonce=...,timestamp=...,...,signature=..." */
    private static Map<String, String> parseAuthorization(String header) {
        if (header == null || !header.startsWith("Sprocket ")) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String field : header.substring("Sprocket ".length()).split(",")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                fields.put(field.substring(0, equals), field.substring(equals + 1));
            }
        }
        return fields;
    }

    /** The signature is the HMAC-SHA256 of the signed part, keyed by the hex SHA-256 of the secret. */
    private boolean signatureMatches(Map<String, String> auth, String header) {
        String secret = secrets.get(auth.get("acc"));
        String signature = auth.get("signature");
        if (secret == null || signature == null) {
            return false;
        }
        String signed = header.substring("Sprocket ".length(), header.lastIndexOf(",signature="));
        try {
            String key = hex(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))).equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static MockResponse json(int code, int errorCode, String body) {
        MockResponse response = new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body);
        return errorCode == 0 ? response : response.setHeader("X-HP-ErrorCode", String.valueOf(errorCode));
    }
}
