/*
 * Two enums for metrics records: a sentiment rating, and the outcome of an attempt to show an
 * experience.
 */
package com.hp.impulse.sprocket.model.metrics;

public abstract class Constants {

    public static enum Sentiment {
        NONE,
        LIKED,
        DISKLIKED
    }

    public static enum ExperienceResult {
        DISPLAYED,
        NOT_DISPLAYED,
        LACK_OF_SUPPORT,
        NOT_DOWNLOADED,
        ERROR
    }

}
