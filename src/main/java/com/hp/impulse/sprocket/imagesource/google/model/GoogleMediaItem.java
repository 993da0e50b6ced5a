/*
 * Builds a media item from one JSON object of the photo library answer. Each field is read only
 * when it is present and not null, so missing fields stay null instead of failing the parse.
 */
package com.hp.impulse.sprocket.imagesource.google.model;

import com.hp.impulse.sprocket.util.xmltojson.JSONObject;

/**
 * One media item of the photo library service: its id, the page that shows it, the base address
 * its renditions are built from (a size suffix is added), its MIME type and its creation time
 * (RFC 3339, from the item's metadata).
 */
public class GoogleMediaItem {
    public String id;
    public String productUrl;
    public String baseUrl;
    public String mimeType;
    public String creationTime;

    public static GoogleMediaItem fromJson(JSONObject json) {
        GoogleMediaItem item = new GoogleMediaItem();
        item.id = optString(json, "id");
        item.productUrl = optString(json, "productUrl");
        item.baseUrl = optString(json, "baseUrl");
        item.mimeType = optString(json, "mimeType");
        if (json.has("mediaMetadata")) {
            // creationTime stays null when the item has no mediaMetadata object.
            item.creationTime = optString(json.getJSONObject("mediaMetadata"), "creationTime");
        }
        return item;
    }

    private static String optString(JSONObject json, String key) {
        // An absent key and an explicit JSON null both give Java null.
        return json.has(key) && !json.isNull(key) ? json.getString(key) : null;
    }

    public boolean isVideo() {
        // Only the MIME type decides: "video/mp4" is a video, while "image/jpeg" or a null type is
        // not.
        return mimeType != null && mimeType.startsWith("video/");
    }

    public String getKey() {
        return id;
    }
}
