/*
 * Immutable holder of one item's title, subtitle and content URL, set once and never checked, so
 * any of them may be null.
 */
package com.talbemex.dms.resolver;

/**
 * One item of resolved content: what to show and where it leads.
 */
public class ResolvedContentItem {
    private final String mTitle;
    private final String mSubtitle;
    private final String mContentUrl;

    public ResolvedContentItem(String title, String subtitle, String contentUrl) {
        mTitle = title;
        mSubtitle = subtitle;
        mContentUrl = contentUrl;
    }

    public String getTitle() { return mTitle; }
    public String getSubtitle() { return mSubtitle; }
    public String getContentUrl() { return mContentUrl; }
}
