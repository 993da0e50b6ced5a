/*
 * Gson model of one artifact, where type says which fields apply: the ORB data (bounds,
 * descriptors, keypoints, rotation) or an aura id. Fields map to JSON keys through SerializedName,
 * so renaming a field leaves the JSON unchanged; auraID maps to the key auraId.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

/**
 * Something attached to a printed photo for its reveal: the ORB features that let the camera
 * recognise the print (with their bounds, descriptors, keypoints and rotation), or the magic frame
 * (aura) it carries.
 */
public class Artifact {

    /**
     * Constants are matched against the JSON type string by name; with Gson's default enum
     * handling an unknown value becomes null.
     */
    public enum Type {
        AT_ORBFEATURE,
        AT_AURA
    }

    /**
     * Set only through the constructor in code; Gson fills the fields by reflection when it
     * deserializes.
     */
    public static class Bounds {
        @SerializedName("x")
        private int x;
        @SerializedName("y")
        private int y;
        @SerializedName("width")
        private int width;
        @SerializedName("height")
        private int height;

        public Bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    @SerializedName("type")
    private Type type;
    @SerializedName("bounds")
    private Bounds bounds;
    @SerializedName("descriptors")
    private byte[] descriptors;
    @SerializedName("keypoints")
    private byte[] keypoints;
    @SerializedName("rotation")
    private Float rotation;
    @SerializedName("auraId")
    private String auraID;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show in this object; the
     * setters keep the array they are given in the same way.
     */
    public byte[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(byte[] descriptors) {
        this.descriptors = descriptors;
    }

    public byte[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(byte[] keypoints) {
        this.keypoints = keypoints;
    }

    /** Null when the artifact doesn't say how the content was turned. */
    public Float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getAuraID() {
        return auraID;
    }

    public void setAuraID(String auraID) {
        this.auraID = auraID;
    }
}
