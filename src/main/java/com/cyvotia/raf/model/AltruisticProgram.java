/*
 * Holds the text the user shares when no referral program applies, plus a description to show with
 * it. Instances are immutable and are made either directly or through the nested builder, whose
 * setters chain and whose build passes on whatever was set, nulls included.
 */
package com.cyvotia.raf.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The altruistic program: the user shares a text, no reward is involved.
 */
public class AltruisticProgram implements Serializable {

    private final String mDescription;

    private final String mShareText;

    public AltruisticProgram(String description, String shareText) {
        mDescription = description;
        mShareText = shareText;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getShareText() {
        return mShareText;
    }

    /**
     * Only the share text counts: a null or empty one makes the program invalid, while the
     * description may be missing.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mShareText);
    }

    public static final class AltruisticProgramBuilder {
        private String mDescription;
        private String mShareText;

        private AltruisticProgramBuilder() {
        }

        public static AltruisticProgramBuilder anAltruisticProgram() {
            return new AltruisticProgramBuilder();
        }

        public AltruisticProgramBuilder withDescription(String description) {
            mDescription = description;
            return this;
        }

        public AltruisticProgramBuilder withShareText(String shareText) {
            mShareText = shareText;
            return this;
        }

        public AltruisticProgram build() {
            return new AltruisticProgram(mDescription, mShareText);
        }
    }
}
