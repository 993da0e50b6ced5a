/*
 * Dagger binding that supplies AddContactIntentFactory by calling its no-argument constructor,
 * registered under the class name and its members key.
 */
package com.hp.linkreadersdk.resolver.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AddContactIntentFactory$$InjectAdapter extends Binding<AddContactIntentFactory>
    implements Provider<AddContactIntentFactory> {
  public AddContactIntentFactory$$InjectAdapter() {
    super("com.hp.linkreadersdk.resolver.factories.AddContactIntentFactory", "members/com.hp.linkreadersdk.resolver.factories.AddContactIntentFactory",
        false, AddContactIntentFactory.class);
  }

  /**
   * Builds a fresh instance on every call.
   */
  @Override public AddContactIntentFactory get() {
    return new AddContactIntentFactory();
  }
}
