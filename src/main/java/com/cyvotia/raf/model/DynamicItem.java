/*
 * Immutable description of one product row: title, body text, optional image address, a link and
 * an auxiliary text. The nested builder fills the same five fields in any order and passes them to
 * the constructor.
 */
package com.cyvotia.raf.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A product: title, text, optional image, and a link with its label.
 */
public class DynamicItem implements Serializable {

    private final String mTitle;

    private final String mText;

    /**
     * May be null or empty; isValid does not require it.
     */
    private final String mImageUrl;

    private final String mActionUrl;

    /**
     * Optional as well, and not checked by isValid.
     */
    private final String mAuxiliaryText;

    public DynamicItem(String title, String text, String imageUrl, String actionUrl, String auxiliaryText) {
        mTitle = title;
        mText = text;
        mImageUrl = imageUrl;
        mActionUrl = actionUrl;
        mAuxiliaryText = auxiliaryText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public String getAuxiliaryText() {
        return mAuxiliaryText;
    }

    /**
     * A row needs something to show and somewhere to go: title and action address must both be
     * non-empty. Text, image and auxiliary text may be null, so whatever draws the row must handle
     * their absence.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mActionUrl);
    }

    public static final class DynamicItemBuilder {
        private String mTitle;
        private String mText;
        private String mImageUrl;
        private String mActionUrl;
        private String mAuxiliaryText;

        private DynamicItemBuilder() {
        }

        public static DynamicItemBuilder aDynamicItem() {
            return new DynamicItemBuilder();
        }

        public DynamicItemBuilder withTitle(String title) {
            mTitle = title;
            return this;
        }

        public DynamicItemBuilder withText(String text) {
            mText = text;
            return this;
        }

        public DynamicItemBuilder withImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public DynamicItemBuilder withActionUrl(String actionUrl) {
            mActionUrl = actionUrl;
            return this;
        }

        public DynamicItemBuilder withAuxiliaryText(String auxiliaryText) {
            mAuxiliaryText = auxiliaryText;
            return this;
        }

        /**
         * No checks happen here; an item with no title still builds and is only caught by isValid.
         */
        public DynamicItem build() {
            return new DynamicItem(mTitle, mText, mImageUrl, mActionUrl, mAuxiliaryText);
        }
    }
}
