package com.rentatix.aurasmasdk.tracking;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepPublicClassMembers;
import com.rentatix.aurasmasdk.view.TrackingWebView;

/**
 * Kept so its public members survive shrinking; implementations supply the web views used for web
 * augmentations.
 */
@Keep
@KeepPublicClassMembers
public interface WebAugFactory {

    /**
     * Creates a new web view for an aura.
     *
     * @return a new web view that can load a url in it
     */
    @Keep
    TrackingWebView createWebView();
}
