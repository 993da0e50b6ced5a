/*
 * Binds the learn-more button of RevealFragment for ButterKnife: the constructor sets a debounced
 * click listener that calls onLearnMoreClick, and unbind removes it and clears the target.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class RevealFragment_ViewBinding implements Unbinder {
    private RevealFragment target;
    private View learnMoreButton;

    public RevealFragment_ViewBinding(RevealFragment target, View source) {
        this.target = target;
        // Fails with an error naming onLearnMoreClick when the layout has no learn_more view.
        View learnMore = Utils.findRequiredView(source, R.id.learn_more, "method 'onLearnMoreClick'");
        learnMoreButton = learnMore;
        learnMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLearnMoreClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        // Removing the listener drops the button's reference to the listener, which captures the
        // fragment.
        learnMoreButton.setOnClickListener(null);
        learnMoreButton = null;
    }
}
