/*
 * Container for RichPayoff, the rich payoff model built from resolver data. RichPayoff reads
 * everything through privateData and its nested data and content. It returns null, false or an
 * empty list whenever a level is missing, and several getters are aliases for the same field. It
 * travels as a Parcelable by writing itself as one Serializable object, so all of its fields must
 * be Serializable.
 */
package com.hp.linkreadersdk.coins.payoff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.hp.linkreadersdk.payload.TriggerType;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * Payoffs of the resolver's rich format.
 */
public class Payoff {

    /**
     * A rich payoff as the resolver sends it: the layout version and its private data
     * (label, content, actions).
     */
    public static class RichPayoff implements com.hp.linkreadersdk.core.payoff.RichPayoff, Serializable {
        private int version;
        private PayoffData privateData;
        private TriggerType triggerType;
        private boolean skipAnimation;

        public RichPayoff() {
        }

        @Override public PayoffData getPayoffData() { return privateData; }
        @Override public int getLayoutVersion() { return version; }

        /**
         * Each helper steps one level down and stops at the first null, so the getters never throw
         * on partial data.
         */
        private PayoffData.Data data() {
            return privateData != null ? privateData.getData() : null;
        }

        private PayoffDataContent.ContentData contentData() {
            PayoffData.Data d = data();
            return d != null && d.getContent() != null ? d.getContent().getData() : null;
        }

        @Override
        public List<PayoffAction> getActions() {
            PayoffData.Data d = data();
            // Without data, a new empty list is returned and removing from it changes nothing.
            // With data, the live list is returned, so removeAction edits it in place.
            return d != null ? d.getActions() : new java.util.ArrayList<PayoffAction>();
        }

        @Override
        public void removeAction(PayoffAction action) {
            getActions().remove(action);
        }

        @Override
        public String getLabel() {
            PayoffData.Data d = data();
            return d != null ? d.getLabel() : null;
        }

        @Override
        public ContentType getContentType() throws UnsupportedContentTypeException {
            PayoffData.Data d = data();
            String type = d != null && d.getContent() != null ? d.getContent().getType() : null;
            return ContentType.fromLabel(type != null ? type.toLowerCase(Locale.ENGLISH) : null);
        }

        @Override
        public Optional<PayoffDataContent.ContentData.ContentDataPayoff> getContentDataPayoff() {
            PayoffDataContent.ContentData c = contentData();
            // fromNullable turns a missing payoff into Optional.absent rather than null.
            return Optional.fromNullable(c != null ? c.getPayoff() : null);
        }

        @Override public String getContentUrl() { PayoffDataContent.ContentData c = contentData(); return c != null ? c.getURL() : null; }
        @Override public String getButtonImageUrl() { PayoffDataContent.ContentData c = contentData(); return c != null ? c.getImageURL() : null; }
        /**
         * The image URL and the preview URL are both the content's image URL, and the video URL is
         * the content URL.
         */
        @Override public String getImageUrl() { return getButtonImageUrl(); }
        @Override public String getPreviewImageUrl() { return getButtonImageUrl(); }
        @Override public String getVideoUrl() { return getContentUrl(); }
        @Override public boolean isAutoplay() { PayoffDataContent.ContentData c = contentData(); return c != null && c.isAutoplay(); }
        /**
         * Alias of isAutoplay; isAutoFullscreen likewise returns isStartInFullscreen.
         */
        @Override public boolean isAutoPlay() { return isAutoplay(); }
        @Override public boolean isStartInFullscreen() { PayoffDataContent.ContentData c = contentData(); return c != null && c.isFullscreen(); }
        @Override public boolean isAutoFullscreen() { return isStartInFullscreen(); }

        @Override public boolean shouldSkipAnimation() { return skipAnimation; }
        public void setSkipAnimation(boolean skipAnimation) { this.skipAnimation = skipAnimation; }
        @Override public void setTriggerType(TriggerType triggerType) { this.triggerType = triggerType; }
        @Override public TriggerType getTriggerType() { return triggerType; }

        /** The private data back in JSON, as it is logged for an invalid payoff. */
        @Override
        public String getDeserializedStringData() {
            // A new Gson serializes the whole privateData tree on each call; the result is null
            // when there is no privateData.
            return privateData != null ? new Gson().toJson(privateData) : null;
        }

        @Override
        public int describeContents() {
            // Returns 0 because nothing written holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole object is written as one Serializable, so PayoffData, its parts and
            // TriggerType must all be Serializable, or this call throws.
            dest.writeSerializable(this);
        }

        public static final Parcelable.Creator<RichPayoff> CREATOR = new Parcelable.Creator<RichPayoff>() {
            @Override
            public RichPayoff createFromParcel(Parcel in) {
                // Mirrors writeToParcel: reads the single Serializable back and casts it.
                return (RichPayoff) in.readSerializable();
            }

            @Override
            public RichPayoff[] newArray(int size) {
                return new RichPayoff[size];
            }
        };
    }
}
