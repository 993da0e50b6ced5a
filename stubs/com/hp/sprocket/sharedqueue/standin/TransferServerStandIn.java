// Stand-in for the cloud services that the app reaches through the AWS SDK: Cognito Identity (an identity and
// temporary credentials for it) and S3, for the shared queue's AWSTransfer (region ap-south-1: the bucket that holds
// the photos in transit between two phones) and the cloud asset download service (us-west-2: the catalogue bucket).
// It listens on loopback over HTTPS with a certificate of its own (naming the loopback address), which it makes this
// JVM's HTTPS clients trust while it runs, and points both regions at itself through the SDK's own setting, the
// regions override file (system property com.amazonaws.regions.RegionUtils.fileOverride). Their endpoint is the
// loopback address, so the SDK addresses a bucket by path (its rule for an IP endpoint), /<bucket>/<key>. It hands out
// random credentials, refuses an S3 request that is not signed with credentials it handed out (403), keeps each object
// put in its bucket, answers a get with it (404 for any other) and removes it on delete.
package com.hp.sprocket.sharedqueue.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class TransferServerStandIn {
    public static final String REGIONS_SETTING = "com.amazonaws.regions.RegionUtils.fileOverride";
    private static final InetAddress HOST = InetAddress.getLoopbackAddress();
    private static TransferServerStandIn sInstance;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();
    private final Set<String> accessKeys = ConcurrentHashMap.newKeySet();
    private SSLSocketFactory trusting;
    private SSLSocketFactory previous;
    private String regionsFile;

    private TransferServerStandIn() {
    }

    /**
     * Starts the stand-in once per process (the SDK reads its regions once), with no objects; HTTPS clients trust it
     * until {@link #stop()}.
     */
    public static synchronized TransferServerStandIn start() throws IOException {
        if (sInstance == null) {
            TransferServerStandIn standIn = new TransferServerStandIn();
            standIn.listen();
            sInstance = standIn;
        }
        sInstance.buckets.values().forEach(Map::clear);
        if (HttpsURLConnection.getDefaultSSLSocketFactory() != sInstance.trusting) {
            sInstance.previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sInstance.trusting);
        System.setProperty(REGIONS_SETTING, sInstance.regionsFile);
        return sInstance;
    }

    /** HTTPS clients trust what they trusted before {@link #start()} (other stand-ins' certificates). */
    public void stop() {
        HttpsURLConnection.setDefaultSSLSocketFactory(previous);
    }

    private void listen() throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(HOST.getHostAddress()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(HOST, 0);
        trusting = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory();
        String hostname = HOST.getHostAddress() + ":" + server.getPort();
        StringBuilder regions = new StringBuilder("<XmlFile><Regions>");
        for (String region : new String[] {"ap-south-1", "us-west-2"}) {
            regions.append("<Region><Name>").append(region).append("</Name><Domain>amazonaws.com</Domain>");
            for (String service : new String[] {"s3", "cognito-identity"}) {
                regions.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Http>false</Http><Https>true</Https><Hostname>")
                        .append(hostname).append("</Hostname></Endpoint>");
            }
            regions.append("</Region>");
        }
        regions.append("</Regions></XmlFile>");
        File file = File.createTempFile("regions", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), regions.toString().getBytes(StandardCharsets.UTF_8));
        regionsFile = file.getPath();
    }

    /** The objects the shared queue's (unnamed) bucket holds, by key. */
    public Map<String, byte[]> objects() {
        return objects("");
    }

    /** The objects the named bucket holds, by key. */
    public Map<String, byte[]> objects(String bucket) {
        return buckets.computeIfAbsent(bucket, name -> new ConcurrentHashMap<>());
    }

    private MockResponse answer(RecordedRequest request) {
        String target = request.getHeader("X-Amz-Target");
        if (target != null) {
            return identity(target, request.getBody().readUtf8());
        }
        String authorization = request.getHeader("Authorization");
        String path = request.getPath().replaceFirst("\\?.*", "").replaceFirst("^/+", ""); // [<bucket>/]<key>
        // Any bucket name is created here on first use, so a request for a bucket that was never
        // used falls through to NoSuchKey, where S3 answers NoSuchBucket.
        Map<String, byte[]> objects = objects(path.contains("/") ? path.substring(0, path.indexOf('/')) : "");
        String key = path.substring(path.indexOf('/') + 1);
        // Only the access key id named in the Credential scope is checked here; the request
        // signature and the session token go unverified, whereas S3 recomputes the signature with
        // the secret key and rejects a mismatch.
        if (authorization == null || accessKeys.stream().noneMatch(id -> authorization.contains("Credential=" + id + "/"))) {
            return xml(403, "<Error><Code>AccessDenied</Code></Error>");
        }
        switch (request.getMethod()) {
            case "PUT":
                byte[] body = request.getBody().readByteArray();
                // The chunk signatures are dropped unchecked here, whereas S3 verifies each one
                // and rejects the upload if any does not match.
                if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(request.getHeader("x-amz-content-sha256"))) {
                    body = unchunk(body); // signed chunks: "<hex size>;chunk-signature=<sig>\r\n<data>\r\n", to a 0 chunk
                }
                objects.put(key, body);
                return new MockResponse().setHeader("ETag", "\"" + md5(body) + "\"");
            case "GET":
            case "HEAD":
                byte[] object = objects.get(key);
                if (object == null) {
                    return xml(404, "<Error><Code>NoSuchKey</Code></Error>");
                }
                MockResponse found = new MockResponse().setHeader("ETag", "\"" + md5(object) + "\"")
                        .setHeader("Content-Type", "application/octet-stream");
                return "HEAD".equals(request.getMethod()) ? found.setHeader("Content-Length", object.length)
                        : found.setBody(new Buffer().write(object));
            case "DELETE":
                objects.remove(key);
                return new MockResponse().setResponseCode(204);
            default:
                return xml(405, "<Error><Code>MethodNotAllowed</Code></Error>");
        }
    }

    /** Cognito Identity: an identity id for the pool, then credentials for that identity. */
    private MockResponse identity(String target, String body) {
        if (target.endsWith(".GetId")) {
            // The id always carries the ap-south-1 prefix, whichever pool asked, whereas Cognito
            // prefixes an identity id with its pool's region, so a us-west-2 pool would get
            // us-west-2 there.
            return json("{\"IdentityId\":\"ap-south-1:" + UUID.randomUUID() + "\"}");
        }
        if (target.endsWith(".GetCredentialsForIdentity")) {
            // Credentials are issued for whatever identity id the body names, even one GetId never
            // gave out, whereas Cognito refuses an identity it does not know.
            String identityId = body.replaceFirst(".*\"IdentityId\"\\s*:\\s*\"([^\"]*)\".*", "$1");
            String accessKey = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            accessKeys.add(accessKey);
            long expiration = System.currentTimeMillis() / 1000 + 3600;
            return json("{\"IdentityId\":\"" + identityId + "\",\"Credentials\":{\"AccessKeyId\":\"" + accessKey
                    + "\",\"SecretKey\":\"" + UUID.randomUUID() + "\",\"SessionToken\":\"" + UUID.randomUUID()
                    + "\",\"Expiration\":" + expiration + "}}");
        }
        return new MockResponse().setResponseCode(400).setBody("{\"__type\":\"UnknownOperationException\"}");
    }

    private static byte[] unchunk(byte[] chunked) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int at = 0;
        while (true) {
            int lineEnd = indexOfCrLf(chunked, at);
            String header = new String(chunked, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.substring(0, header.indexOf(';')), 16);
            if (size == 0) {
                return data.toByteArray();
            }
            data.write(chunked, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
    }

    private static int indexOfCrLf(byte[] bytes, int from) {
        for (int i = from; i < bytes.length - 1; i++) {
            if (bytes[i] == '\r' && bytes[i + 1] == '\n') {
                return i;
            }
        }
        throw new IllegalArgumentException("not aws-chunked");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/x-amz-json-1.1").setBody(body);
    }

    private static MockResponse xml(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/xml").setBody(body);
    }
}
