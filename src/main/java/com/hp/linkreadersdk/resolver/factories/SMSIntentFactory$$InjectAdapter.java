/*
 * Dagger binding that creates a new SMSIntentFactory on each get. It has no dependencies, and the
 * false flag marks it as not a singleton.
 */
package com.hp.linkreadersdk.resolver.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for (@link SMSIntentFactory).
 */
public final class SMSIntentFactory$$InjectAdapter extends Binding<SMSIntentFactory> implements Provider<SMSIntentFactory> {

  public SMSIntentFactory$$InjectAdapter() {
    super("com.hp.linkreadersdk.resolver.factories.SMSIntentFactory", "members/com.hp.linkreadersdk.resolver.factories.SMSIntentFactory", false, SMSIntentFactory.class);
  }

  @Override public SMSIntentFactory get() {
    SMSIntentFactory result = new SMSIntentFactory();
    return result;
  }
}
