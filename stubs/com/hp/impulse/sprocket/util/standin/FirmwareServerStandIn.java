// Stand-in for the printer firmware server: the release file (fw_release.json) that WebFirmwareUtil reads, listing the
// firmware of each printer model, and the firmware images that it links. It listens on loopback only and answers from
// what it was given: each release added is listed under its model (and part, for a model whose firmware comes in
// parts), its image address points back at it, and any other path is not found. Setting: the system property
// com.hp.impulse.sprocket.firmware.RELEASE_URL, which pointAppHere() sets to this server's release file.
package com.hp.impulse.sprocket.util.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class FirmwareServerStandIn {
    public static final String RELEASE_URL = "com.hp.impulse.sprocket.firmware.RELEASE_URL";
    private static final String RELEASE_PATH = "/firmwares/fw_release.json";

    private final MockWebServer server = new MockWebServer();
    private final JSONObject models = new JSONObject();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final Map<String, Integer> downloads = new LinkedHashMap<>();

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getPath());
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    /** Points the app's firmware check at this server. */
    public void pointAppHere() {
        System.setProperty(RELEASE_URL, server.url(RELEASE_PATH).toString());
    }

    public void shutdown() throws IOException {
        System.clearProperty(RELEASE_URL);
        server.shutdown();
    }

    /**
     * Publishes a release of a model's firmware as the latest one (part: "fw", "cnx" or "tmd" for a model whose
     * firmware comes in parts, else null). Returns the address its image is served at.
     */
    public synchronized String release(String model, String part, String version, byte[] image) throws JSONException {
        String name = model.replace(' ', '_') + (part != null ? "_" + part : "") + "_" + version + ".bin";
        images.put("/firmwares/" + name, image);
        JSONObject entry = new JSONObject()
                .put("fw_date", "2024-06-01")
                .put("fw_url", server.url("/firmwares/" + name).toString())
                .put("fw_ver", version)
                .put("dependency", "")
                .put("latest", true);
        JSONArray list;
        if (part == null) {
            list = models.optJSONArray(model) != null ? models.getJSONArray(model) : new JSONArray();
            models.put(model, list);
        } else {
            JSONObject parts = models.optJSONObject(model) != null ? models.getJSONObject(model) : new JSONObject();
            models.put(model, parts);
            list = parts.optJSONArray(part) != null ? parts.getJSONArray(part) : new JSONArray();
            parts.put(part, list);
        }
        for (int i = 0; i < list.length(); i++) {
            list.getJSONObject(i).put("latest", false);
        }
        list.put(entry);
        return entry.getString("fw_url");
    }

    /** How many times the image at that address was downloaded. */
    public synchronized int downloads(String url) {
        Integer count = downloads.get(okhttp3.HttpUrl.get(url).encodedPath());
        return count != null ? count : 0;
    }

    private synchronized MockResponse answer(String path) {
        if (RELEASE_PATH.equals(path)) {
            try {
                return new MockResponse().setHeader("Content-Type", "application/json")
                        .setBody(new JSONObject().put("firmware", models).toString());
            } catch (JSONException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        byte[] image = images.get(path);
        if (image == null) {
            return new MockResponse().setResponseCode(404);
        }
        downloads.merge(path, 1, Integer::sum);
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(image));
    }
}
