/*
 * Immutable holder for the footer title, store name and terms-of-use address. Its isValid needs
 * only the footer title, leaving the other two optional.
 */
package com.cyvotia.raf.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Texts and links shown on every refer-a-friend screen.
 */
public class StaticData implements Serializable {

    private final String mFooterTitle;

    private final String mStoreName;

    /**
     * Link target for the terms of use; may be null.
     */
    private final String mTermsOfUseUrl;

    public StaticData(String footerTitle, String storeName, String termsOfUseUrl) {
        mFooterTitle = footerTitle;
        mStoreName = storeName;
        mTermsOfUseUrl = termsOfUseUrl;
    }

    public String getFooterTitle() {
        return mFooterTitle;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public String getTermsOfUseUrl() {
        return mTermsOfUseUrl;
    }

    /**
     * Store name and terms address are not checked, so a null terms address still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mFooterTitle);
    }

    public static final class StaticDataBuilder {
        private String mFooterTitle;
        private String mStoreName;
        private String mTermsOfUseUrl;

        private StaticDataBuilder() {
        }

        public static StaticDataBuilder aStaticData() {
            return new StaticDataBuilder();
        }

        public StaticDataBuilder withFooterTitle(String footerTitle) {
            mFooterTitle = footerTitle;
            return this;
        }

        public StaticDataBuilder withStoreName(String storeName) {
            mStoreName = storeName;
            return this;
        }

        public StaticDataBuilder withTermsOfUseUrl(String termsOfUseUrl) {
            mTermsOfUseUrl = termsOfUseUrl;
            return this;
        }

        /**
         * Fields that were never set stay null and are passed through as such.
         */
        public StaticData build() {
            return new StaticData(mFooterTitle, mStoreName, mTermsOfUseUrl);
        }
    }
}
