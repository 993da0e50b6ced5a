package com.hp.impulse.sprocket.services.metar.model;

/**
 * Something the print carries for its reveal: ORB features of the image for the AR video
 * (keypoints as little-endian floats, descriptors, bounds, rotation), or the id of an aura.
 */
public class Artifact {
    public enum Type {
        AT_ORBFEATURE, AT_AURA
    }

    /**
     * A rectangle in pixels of the trained image.
     */
    public static class Bounds {
        private int x;
        private int y;
        private int width;
        private int height;

        public Bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private Type type;
    private Bounds bounds;
    private byte[] descriptors;
    private byte[] keypoints;
    private Float rotation;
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

    public Float getRotation() {
        return rotation;
    }

    public void setRotation(Float rotation) {
        this.rotation = rotation;
    }

    public String getAuraID() {
        return auraID;
    }

    public void setAuraID(String auraID) {
        this.auraID = auraID;
    }
}
