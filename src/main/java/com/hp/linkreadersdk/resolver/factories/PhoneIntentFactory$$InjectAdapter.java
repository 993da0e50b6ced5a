/*
 * Dagger binding that returns a new PhoneIntentFactory on every get. It has no dependencies to
 * link. The false flag marks the binding as not a singleton.
 */
package com.hp.linkreadersdk.resolver.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for (@link PhoneIntentFactory).
 */
public final class PhoneIntentFactory$$InjectAdapter extends Binding<PhoneIntentFactory> implements Provider<PhoneIntentFactory> {

  public PhoneIntentFactory$$InjectAdapter() {
    super("com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory", "members/com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory", false, PhoneIntentFactory.class);
  }

  @Override public PhoneIntentFactory get() {
    PhoneIntentFactory result = new PhoneIntentFactory();
    return result;
  }
}
