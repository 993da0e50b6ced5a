/*
 * Describes the social-network origin of a media item as fields that Gson maps by their serialized
 * names. The nested Activity counts and GoogleSharedEvent details are separate objects that may be
 * absent, so their getters can return null. An enum field takes a value only when the JSON text
 * matches a constant name; Gson leaves it null otherwise.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a social photo came from: the network, the kind of post, its links and reactions, and the
 * shared-album event it was part of.
 */
public class Social {

    public enum Provider {
        INSTAGRAM,
        GOOGLE,
        FACEBOOK,
        QZONE
    }

    public enum Type {
        POST,
        PICTURE,
        VIDEO
    }

    /**
     * Reaction counts on the post; they are primitive ints, so missing values read 0 rather than
     * null.
     */
    public static class Activity {
        @SerializedName("likes")
        private int likes;
        @SerializedName("comments")
        private int comments;

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }
    }

    /**
     * Shared-event details kept as strings exactly as received. Nothing here parses the begin and
     * end times, and without setters only parsing fills them.
     */
    public static class GoogleSharedEvent {
        @SerializedName("eventName")
        private String eventName;
        @SerializedName("eventBegin")
        private String eventBegin;
        @SerializedName("eventEnd")
        private String eventEnd;

        public String getEventName() {
            return eventName;
        }

        public String getEventBegin() {
            return eventBegin;
        }

        public String getEventEnd() {
            return eventEnd;
        }
    }

    @SerializedName("provider")
    private Provider provider;
    @SerializedName("type")
    private Type type;
    @SerializedName("uri")
    private String uri;
    @SerializedName("assetId")
    private String assetId;
    @SerializedName("profileId")
    private String profileId;
    @SerializedName("activity")
    private Activity activity;
    @SerializedName("googleSharedEvent")
    private GoogleSharedEvent googleSharedEvent;

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * No setter exists for this field, so on a Social built in code it stays null.
     */
    public GoogleSharedEvent getGoogleSharedEvent() {
        return googleSharedEvent;
    }
}
