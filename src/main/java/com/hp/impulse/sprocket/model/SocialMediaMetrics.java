/*
 * Carries a photo's social counts with a print and round-trips them through Gson. getJsonString
 * writes the four fields, fromString reads them back, and getCreationDateDateFormat renders the
 * posting time as text.
 */
package com.hp.impulse.sprocket.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What a social network says about a photo (when it was posted, reactions, likes, comments),
 * carried with a print for its metrics. Stored in the print queue as JSON.
 */
public class SocialMediaMetrics {

    private long creationDateMilliSeconds;
    private int reactions;
    private int likes;
    private int mediaComments;

    public SocialMediaMetrics(long creationDateMilliSeconds, int reactions, int likes, int mediaComments) {
        this.creationDateMilliSeconds = creationDateMilliSeconds;
        this.reactions = reactions;
        this.likes = likes;
        this.mediaComments = mediaComments;
    }

    /** The metrics kept as JSON in a queue item; null for null or unreadable text. */
    public static SocialMediaMetrics fromString(String json) {
        // Empty text is treated like null, so a queue item with no metrics gives null instead of a
        // Gson result.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, SocialMediaMetrics.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String getJsonString() {
        return new Gson().toJson(this);
    }

    public long getCreationDateMilliSeconds() {
        return creationDateMilliSeconds;
    }

    /** The posting time as ISO-8601 UTC text (the metrics server's date format). */
    public String getCreationDateDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The format is pinned to UTC so that the literal 'Z' suffix is true; for example, 1500 ms
        // ends in ":01.500Z".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(creationDateMilliSeconds));
    }

    public int getReactions() {
        return reactions;
    }

    public int getLikes() {
        return likes;
    }

    public int getMediaComments() {
        return mediaComments;
    }
}
