/*
 * Supplies RichPayoffFragmentAnimator to the Dagger graph by calling its no-argument constructor;
 * the true flag marks the binding as a singleton, matching the class's @Singleton scope.
 */
package com.hp.linkreadersdk.animation;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link RichPayoffFragmentAnimator}.
 */
public final class RichPayoffFragmentAnimator$$InjectAdapter extends Binding<RichPayoffFragmentAnimator>
    implements Provider<RichPayoffFragmentAnimator> {
    public RichPayoffFragmentAnimator$$InjectAdapter() {
        super("com.hp.linkreadersdk.animation.RichPayoffFragmentAnimator",
            "members/com.hp.linkreadersdk.animation.RichPayoffFragmentAnimator",
            true, RichPayoffFragmentAnimator.class);
    }

    @Override public RichPayoffFragmentAnimator get() {
        return new RichPayoffFragmentAnimator();
    }
}
