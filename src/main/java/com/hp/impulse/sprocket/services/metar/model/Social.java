package com.hp.impulse.sprocket.services.metar.model;

/**
 * Where on a social network a media item came from: provider, kind of post, its address, the
 * asset and profile ids, its likes and comments, and a shared event it belongs to.
 */
public class Social {
    public enum Provider {
        INSTAGRAM, GOOGLE, FACEBOOK, QZONE
    }

    public enum Type {
        POST, PICTURE, VIDEO
    }

    /**
     * Reactions to the post.
     */
    public static class Activity {
        private int likes;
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
     * A shared album event the media was printed from: its name and when it runs.
     */
    public static class GoogleSharedEvent {
        private String eventName;
        private String eventBegin;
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

    private Provider provider;
    private Type type;
    private String uri;
    private String assetId;
    private String profileId;
    private Activity activity;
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

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public GoogleSharedEvent getGoogleSharedEvent() {
        return googleSharedEvent;
    }
}
