// Stand-in for the supply-bundle (paper subscription) server and its token service, which SupplyBundleAPIGenerator and
// TokenAPIGenerator reach. It listens on loopback only and answers from what it was given: the token service hands out
// random opaque access tokens for a client-credentials request made with basic credentials; with such a token, and a
// signing header for the serial asked about, GET devices/{serial} answers a registered printer's enrolment (its serial
// and status) and POST devices/{serial}/resupply records the request; a printer that was never registered is not found.
// It knows no printer until register() is called. Settings (system properties): com.hp.impulse.sprocket.supplybundle.BASE_URL
// and com.hp.impulse.sprocket.supplybundle.AUTH_URL, which pointAppHere() sets to this server.
package com.hp.impulse.sprocket.network.supplybundle.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class SupplyBundleServerStandIn {
    public static final String BASE_URL = "com.hp.impulse.sprocket.supplybundle.BASE_URL";
    public static final String AUTH_URL = "com.hp.impulse.sprocket.supplybundle.AUTH_URL";
    private static final Pattern DEVICE = Pattern.compile("/api/devices/([^/?]+)(/resupply)?");

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> statuses = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> resupplies = new LinkedHashMap<>();
    private final List<String> asked = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    /** Points the app's supply-bundle client and its token service at this server. */
    public void pointAppHere() {
        System.setProperty(BASE_URL, server.url("/api/").toString());
        System.setProperty(AUTH_URL, server.url("/auth/").toString());
    }

    public void shutdown() throws IOException {
        System.clearProperty(BASE_URL);
        System.clearProperty(AUTH_URL);
        server.shutdown();
    }

    /** Enrols a printer by its serial number with a status (ACTIVE, INACTIVE or EXPIRED). */
    public synchronized void register(String serial, String status) {
        statuses.put(serial, status);
    }

    /** The serial numbers whose status the app asked for, in order. */
    public synchronized List<String> statusRequests() {
        return new ArrayList<>(asked);
    }

    /** The resupply requests recorded for a printer, as sent. */
    public synchronized List<JSONObject> resupplies(String serial) {
        List<JSONObject> list = resupplies.get(serial);
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        if (path.equals("/auth/oauth/v1/token")) {
            String authorization = request.getHeader("Authorization");
            if (!"POST".equals(request.getMethod()) || authorization == null || !authorization.startsWith("Basic ")
                    || !request.getBody().readUtf8().contains("grant_type=client_credentials")) {
                return new MockResponse().setResponseCode(401);
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return json(200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
        }
        Matcher device = DEVICE.matcher(path);
        if (!device.matches()) {
            return new MockResponse().setResponseCode(404);
        }
        String serial = device.group(1);
        String authorization = request.getHeader("Authorization");
        String signature = request.getHeader("X-Sprocket-Auth");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            return new MockResponse().setResponseCode(401);
        }
        if (signature == null || !signature.startsWith("sn=" + serial + ",")) {
            return new MockResponse().setResponseCode(403);
        }
        String status = statuses.get(serial);
        if (device.group(2) == null && "GET".equals(request.getMethod())) {
            asked.add(serial);
            return status == null ? new MockResponse().setResponseCode(404)
                    : json(200, "{\"serial\":\"" + serial + "\",\"status\":\"" + status + "\"}");
        }
        if (device.group(2) == null || !"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(405);
        }
        if (status == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            resupplies.computeIfAbsent(serial, s -> new ArrayList<>()).add(new JSONObject(request.getBody().readUtf8()));
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
        return json(200, "{}");
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
