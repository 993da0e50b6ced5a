/*
 * Holds a media record that Gson maps to and from JSON by the serialized name on each field. Most
 * accessors are plain. The artifacts list is created lazily: addArtifact fills it and getArtifact
 * searches it in insertion order. Nothing is validated, so after parsing any object field may be
 * null, and size reads 0 when the JSON lacks it.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of a printed photo or video frame that the metadata service keeps: its kind,
 * source, sizes, orientation, time, place and the artifacts for its reveal.
 */
public class Media {

    public enum MediaTypes {
        IMAGE,
        VIDEO
    }

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    @SerializedName("type")
    private MediaTypes type;
    @SerializedName("mime")
    private String mime;
    @SerializedName("image")
    private Image image;
    @SerializedName("video")
    private Video video;
    @SerializedName("size")
    private int size;
    @SerializedName("source")
    private Source source;
    @SerializedName("inches")
    private Size inches;
    @SerializedName("pixels")
    private Size pixels;
    @SerializedName("orientation")
    private Orientation orientation;
    /**
     * Boxed so that a record without a creation time leaves this null rather than 0; setCreated
     * takes a primitive, so it can set a time but never clear one.
     */
    @SerializedName("created")
    private Long created;
    @SerializedName("location")
    private Location location;
    /**
     * Null until parsing or addArtifact supplies entries, so readers of getArtifacts must allow
     * for null.
     */
    @SerializedName("artifacts")
    private List<Artifact> artifacts;

    public MediaTypes getType() {
        return type;
    }

    public void setType(MediaTypes type) {
        this.type = type;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Size getInches() {
        return inches;
    }

    public void setInches(Size inches) {
        this.inches = inches;
    }

    public Size getPixels() {
        return pixels;
    }

    public void setPixels(Size pixels) {
        this.pixels = pixels;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /** Null when the time the photo was taken is unknown. */
    public Long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up here; null when
     * nothing was ever added.
     */
    public List<Artifact> getArtifacts() {
        return artifacts;
    }

    /** The first artifact of the given type, or null. */
    public Artifact getArtifact(Artifact.Type type) {
        // A null list counts as no match. With several artifacts of one type, the earliest added
        // one is returned.
        if (artifacts != null) {
            for (Artifact artifact : artifacts) {
                if (artifact.getType() == type) {
                    return artifact;
                }
            }
        }
        return null;
    }

    public void addArtifact(Artifact artifact) {
        // Created on first add, so a Media built empty or parsed without artifacts can still take
        // entries.
        if (artifacts == null) {
            artifacts = new ArrayList<>();
        }
        artifacts.add(artifact);
    }
}
