/*
 * Tag payload made of "to" and "from" TagFields (media plus optional location) and a default
 * field. It is converted to JSON through ModelFactory's Gson and moved between Android components
 * as a Parcelable. The parcel holds each part as its own JSON string, or null when absent,
 * followed by resourceId. The Parcel constructor reads them back in that same order. resourceId is
 * excluded from JSON, so only the parcel form carries it.
 */
package com.hp.impulse.sprocket.services.metar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TagPayload implements Parcelable {
    private TagField to;

    private TagField from;

    /**
     * Mapped to the JSON key "default", which Java cannot use as a field name.
     */
    @SerializedName("default")
    private DefaultField defaultField;

    /**
     * Excluded from toJSON and fromJSON. A payload read from JSON has a null resourceId until it
     * is set.
     */
    @ModelFactory.Exclude
    private String resourceId;

    public TagPayload() {

    }

    public TagField getTo() {
        return to;
    }

    public void setTo(TagField to) {
        this.to = to;
    }

    public TagField getFrom() {
        return from;
    }

    public void setFrom(TagField from) {
        this.from = from;
    }

    public DefaultField getDefaultField() {
        return defaultField;
    }

    public void setDefaultField(DefaultField defaultField) {
        this.defaultField = defaultField;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String toJSON() {
        Gson gsonHelper = ModelFactory.createGsonHelper();
        return gsonHelper.toJson(this);
    }

    public static TagPayload fromJSON(String json) {
        Gson gsonHelper = ModelFactory.createGsonHelper();
        return gsonHelper.fromJson(json, TagPayload.class);
    }

    /**
     * The read order must match writeToParcel exactly: to, from, default, then resourceId. A null
     * string leaves the matching field null instead of parsing it.
     */
    protected TagPayload(Parcel in) {
        String toJSON = in.readString();
        String fromJSON = in.readString();
        String defFieldJSON = in.readString();
        if (toJSON != null)
            this.to = TagField.fromJSON(toJSON);
        if (fromJSON != null)
            this.from = TagField.fromJSON(fromJSON);
        if (defFieldJSON != null)
            this.defaultField = DefaultField.fromJSON(defFieldJSON);

        this.resourceId = in.readString();
    }

    /**
     * Pairs a Media with an optional Location. The location stays null unless it is set
     * separately.
     */
    public static class TagField {
        private Media media;

        private Location location;

        public TagField(Media media) {
            this.media = media;
        }

        public Media getMedia() {
            return media;
        }

        public void setMedia(Media media) {
            this.media = media;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public String toJSON() {
            Gson gsonHelper = ModelFactory.createGsonHelper();
            return gsonHelper.toJson(this);
        }

        public static TagField fromJSON(String json) {
            Gson gsonHelper = ModelFactory.createGsonHelper();
            return gsonHelper.fromJson(json, TagField.class);
        }
    }

    /**
     * Holds only a type string, written under the payload's "default" key.
     */
    public static class DefaultField {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String toJSON() {
            Gson gsonHelper = ModelFactory.createGsonHelper();
            return gsonHelper.toJson(this);
        }

        public static DefaultField fromJSON(String json) {
            Gson gsonHelper = ModelFactory.createGsonHelper();
            return gsonHelper.fromJson(json, DefaultField.class);
        }
    }

    /**
     * Fills only "to"; from, default field and resourceId stay null.
     */
    public static TagPayload createSimpleToMedia(Media media) {
        TagPayload payload = new TagPayload();
        payload.setTo(new TagField(media));
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each part is serialized separately so an absent part stays null on the other side. The
        // four writes define the order the Parcel constructor depends on.
        String toJSON = this.to != null ? this.to.toJSON() : null;
        String fromJSON = this.from != null ? this.from.toJSON() : null;
        String defFieldJSON = this.defaultField != null ? this.defaultField.toJSON() : null;
        dest.writeString(toJSON);
        dest.writeString(fromJSON);
        dest.writeString(defFieldJSON);
        dest.writeString(this.resourceId);
    }

    /**
     * Unmarshalling goes through this creator, which calls the Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TagPayload> CREATOR =
      new Parcelable.Creator<TagPayload>() {
        @Override
        public TagPayload createFromParcel(Parcel in) {
            return new TagPayload(in);
        }

        @Override
        public TagPayload[] newArray(int size) {
            return new TagPayload[size];
        }
    };
}
