/*
 * Supplies SimpleRichPayoffFragmentAnimator to the Dagger graph through its no-argument
 * constructor; the false flag leaves the binding unscoped, so each request gets a new instance.
 */
package com.hp.linkreadersdk.animation;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link SimpleRichPayoffFragmentAnimator}.
 */
public final class SimpleRichPayoffFragmentAnimator$$InjectAdapter extends Binding<SimpleRichPayoffFragmentAnimator>
    implements Provider<SimpleRichPayoffFragmentAnimator> {
  public SimpleRichPayoffFragmentAnimator$$InjectAdapter() {
    super("com.hp.linkreadersdk.animation.SimpleRichPayoffFragmentAnimator",
        "members/com.hp.linkreadersdk.animation.SimpleRichPayoffFragmentAnimator", false,
        SimpleRichPayoffFragmentAnimator.class);
  }

  @Override public SimpleRichPayoffFragmentAnimator get() {
    return new SimpleRichPayoffFragmentAnimator();
  }
}
