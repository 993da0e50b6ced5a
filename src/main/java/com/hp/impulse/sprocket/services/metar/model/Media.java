package com.hp.impulse.sprocket.services.metar.model;

import java.util.ArrayList;

/**
 * What the metadata service keeps of one printed photo or video: kind, mime type, source, sizes,
 * orientation, when it was taken, where, and the artifacts for its reveal.
 */
public class Media {
    public enum MediaTypes {
        IMAGE, VIDEO
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    private MediaTypes type;
    private String mime;
    private Image image;
    private Video video;
    private Integer size;
    private Source source;
    private Size inches;
    private Size pixels;
    private Orientation orientation;
    private Long created;
    private Location location;
    private ArrayList<Artifact> artifacts;

    public MediaTypes getType() {
        return type;
    }

    public void setType(MediaTypes type) {
        this.type = type;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setVideo(Video video) {
        this.video = video;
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

    public void setPixels(Size pixels) {
        this.pixels = pixels;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void addArtifact(Artifact artifact) {
        if (artifacts == null) {
            artifacts = new ArrayList<>();
        }
        artifacts.add(artifact);
    }

    /**
     * The first artifact of the given type, or null when the media carries none.
     */
    public Artifact getArtifact(Artifact.Type type) {
        if (artifacts != null) {
            for (Artifact artifact : artifacts) {
                if (artifact.getType() == type) {
                    return artifact;
                }
            }
        }
        return null;
    }
}
