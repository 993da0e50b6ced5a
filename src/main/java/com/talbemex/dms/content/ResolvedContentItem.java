/*
 * Extends the resolver's content item of the same simple name with three more strings: icon,
 * thumbnail and fast path. They are stored as given and returned unchanged by the getters.
 */
package com.talbemex.dms.content;

/**
 * A resolved content item as the local resolver builds it: besides title and link it keeps the
 * icon, thumbnail and the fast path (the resolver path of the payload).
 */
public class ResolvedContentItem extends com.talbemex.dms.resolver.ResolvedContentItem {
    private final String mIconUrl;
    private final String mThumbnailUrl;
    private final String mFastPath;

    public ResolvedContentItem(String title, String subtitle, String iconUrl, String contentUrl,
                               String thumbnailUrl, String fastPath) {
        // Title, subtitle and content link are held by the parent class.
        super(title, subtitle, contentUrl);
        mIconUrl = iconUrl;
        mThumbnailUrl = thumbnailUrl;
        mFastPath = fastPath;
    }

    public String getIconUrl() { return mIconUrl; }
    public String getThumbnailUrl() { return mThumbnailUrl; }
    public String getFastPath() { return mFastPath; }
}
