/*
 * Immutable record of one photo's attributes: its URI, face, smile, recommendation and print
 * counts, a float latitude and longitude, a creation timestamp and a favorite flag, all fixed by
 * the constructor. Only uid can change after construction; it stays 0 until setUid is called, so a
 * caller that needs an identifier must assign it afterwards.
 */
package com.hp.impulse.sprocket.model.entities;

public class PhotoAttributeEntity {
    /**
     * Not a constructor argument, so it starts at 0, and setUid is the only way to change it.
     */
    private int uid;
    private final String uri;
    private final int faceCount;
    private final int smileCount;
    private final int recommendationCount;
    private final int printCount;
    private final float latitude;
    private final float longitude;
    private final long creationDate;
    private final boolean favorite;


    public PhotoAttributeEntity(final String uri, final int faceCount, final int smileCount, final int recommendationCount, final int printCount, final float latitude, final float longitude, final long creationDate, final boolean favorite) {
        this.uri = uri;
        this.faceCount = faceCount;
        this.smileCount = smileCount;
        this.recommendationCount = recommendationCount;
        this.printCount = printCount;
        this.latitude = latitude;
        this.longitude = longitude;
        this.creationDate = creationDate;
        this.favorite = favorite;
    }

    public int getUid() { return uid; }

    /**
     * The only mutator in the class; every other field is final.
     */
    public void setUid(int uid) { this.uid = uid; }

    public String getUri() {
        return uri;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getSmileCount() {
        return smileCount;
    }

    public int getRecommendationCount() {
        return recommendationCount;
    }

    public int getPrintCount() {
        return printCount;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public boolean isFavorite() { return favorite; }
}
