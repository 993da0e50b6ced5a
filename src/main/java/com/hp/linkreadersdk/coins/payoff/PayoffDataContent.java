/*
 * Describes a rich payoff's main content as nested serializable holders: a type string, plus
 * ContentData with the content URL, a preview image URL, two display flags and, for a button, a
 * ContentDataPayoff. ContentDataPayoff turns its type, label and data into a PayoffAction, so a
 * button can be handled like any other action coin.
 */
package com.hp.linkreadersdk.coins.payoff;

import java.io.Serializable;

/**
 * The main content of a rich payoff: its type (video, image, button, youtube) and data.
 */
public class PayoffDataContent implements Serializable {
    private String type;
    private ContentData data;

    public String getType() { return type; }
    public ContentData getData() { return data; }

    /** Where the content is, how it is shown, and for a button the action it triggers. */
    public static class ContentData implements Serializable {
        private String URL;
        private String imageURL;
        /**
         * Both flags default to false when they are not set.
         */
        private boolean fullscreen;
        private boolean autoplay;
        private ContentDataPayoff payoff;

        public String getURL() { return URL; }
        public String getImageURL() { return imageURL; }
        public boolean isFullscreen() { return fullscreen; }
        public boolean isAutoplay() { return autoplay; }
        public ContentDataPayoff getPayoff() { return payoff; }

        /** The action behind a button content. */
        public static class ContentDataPayoff implements Serializable {
            private String type;
            private String label;
            private PayoffAction.ActionData data;

            public PayoffAction toPayoffAction() {
                // The new action shares this object's ActionData instance rather than a copy, and
                // its icon is left null.
                return new PayoffAction(type, label, data);
            }
        }
    }
}
