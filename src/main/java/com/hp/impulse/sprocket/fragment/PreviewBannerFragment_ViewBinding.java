/*
 * Binds the eight views of PreviewBannerFragment and wires the expand bar's click to
 * onBannerExpandClick; unbind nulls all of them and removes that click listener. The bar view is
 * kept separately because both the field and the listener depend on it.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class PreviewBannerFragment_ViewBinding implements Unbinder {
    private PreviewBannerFragment target;

    /**
     * Kept apart from target.bannerExpandBar so unbind can still remove the listener after nulling
     * the target's fields.
     */
    private View bannerExpandBarView;

    public PreviewBannerFragment_ViewBinding(final PreviewBannerFragment target, View source) {
        this.target = target;

        target.topShadow = Utils.findRequiredView(source, R.id.banner_shadow_top, "field 'topShadow'");
        target.expandedTextContainer = Utils.findRequiredViewAsType(source, R.id.banner_expanded_text_container, "field 'expandedTextContainer'", LinearLayout.class);
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", LinearLayout.class);
        target.bannerTextView = Utils.findRequiredViewAsType(source, R.id.banner_text, "field 'bannerTextView'", HPTextView.class);
        View view;
        // One lookup serves both the field and the click method, which is why the error
        // description names both.
        view = Utils.findRequiredView(source, R.id.banner_expand_bar, "field 'bannerExpandBar' and method 'onBannerExpandClick'");
        target.bannerExpandBar = Utils.castView(view, R.id.banner_expand_bar, "field 'bannerExpandBar'", FrameLayout.class);
        bannerExpandBarView = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled, so a fast double tap triggers onBannerExpandClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBannerExpandClick();
            }
        });
        target.bannerExpandNotch = Utils.findRequiredView(source, R.id.banner_expand_notch, "field 'bannerExpandNotch'");
        target.bannerExpandedText = Utils.findRequiredViewAsType(source, R.id.banner_expanded_text, "field 'bannerExpandedText'", HPTextView.class);
        target.bannerExpandedTextHeader = Utils.findRequiredViewAsType(source, R.id.banner_expanded_text_header, "field 'bannerExpandedTextHeader'", HPTextView.class);
    }

    @Override
    public void unbind() {
        PreviewBannerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topShadow = null;
        target.expandedTextContainer = null;
        target.layoutContainer = null;
        target.bannerTextView = null;
        target.bannerExpandBar = null;
        target.bannerExpandNotch = null;
        target.bannerExpandedText = null;
        target.bannerExpandedTextHeader = null;

        // Removing the listener lets the view no longer call into the fragment after the bindings
        // are gone.
        bannerExpandBarView.setOnClickListener(null);
        bannerExpandBarView = null;
    }
}
