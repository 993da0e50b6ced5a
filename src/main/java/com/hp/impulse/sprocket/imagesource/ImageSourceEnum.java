/*
 * Maps each of the four image sources to a fixed integer id, exposed read-only as sourceId.
 */
package com.hp.impulse.sprocket.imagesource;

public enum ImageSourceEnum {

    PHOTO(1),
    INSTAGRAM(2),
    GOOGLE(3),
    FACEBOOK(4);

    public final int sourceId;

    ImageSourceEnum(int id) {
        this.sourceId = id;
    }

}
