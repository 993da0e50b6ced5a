/*
 * Groups a title with the product rows listed beneath the program. The list is stored as passed,
 * not copied, and the builder just collects both values for the constructor.
 */
package com.cyvotia.raf.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A titled list of products shown under the program.
 */
public class DynamicData implements Serializable {

    private final String mTitle;

    private final List<DynamicItem> mDynamicItems;

    public DynamicData(String title, List<DynamicItem> dynamicItems) {
        mTitle = title;
        mDynamicItems = dynamicItems;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the caller's list itself, so later changes to that list show through.
     */
    public List<DynamicItem> getDynamicItems() {
        return mDynamicItems;
    }

    /**
     * Validity depends on the rows alone: a null or empty list fails and a missing title does not.
     * The rows' own isValid is not consulted here.
     */
    public boolean isValid() {
        return mDynamicItems != null && !mDynamicItems.isEmpty();
    }

    public static final class DynamicDataBuilder {
        private String mTitle;
        private List<DynamicItem> mDynamicItems;

        private DynamicDataBuilder() {
        }

        public static DynamicDataBuilder aDynamicData() {
            return new DynamicDataBuilder();
        }

        public DynamicDataBuilder withTitle(String title) {
            mTitle = title;
            return this;
        }

        public DynamicDataBuilder withDynamicItems(List<DynamicItem> dynamicItems) {
            mDynamicItems = dynamicItems;
            return this;
        }

        public DynamicData build() {
            return new DynamicData(mTitle, mDynamicItems);
        }
    }
}
