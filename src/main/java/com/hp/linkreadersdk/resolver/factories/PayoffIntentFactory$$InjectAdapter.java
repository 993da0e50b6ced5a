/*
 * Lets Dagger build a PayoffIntentFactory and fill its five injected fields. Dagger calls attach
 * first to look up a binding for each dependency by its key string, then reads getDependencies to
 * learn which bindings must be ready, and only then calls get or injectMembers, which read from
 * those bindings. Before attach, the binding fields are null.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates and injects {@link PayoffIntentFactory}.
 */
public final class PayoffIntentFactory$$InjectAdapter extends Binding<PayoffIntentFactory> implements MembersInjector<PayoffIntentFactory>, Provider<PayoffIntentFactory> {
  private Binding<EmailIntentFactory> emailIntentFactory;
  private Binding<AddContactIntentFactory> addContactIntentFactory;
  private Binding<PhoneIntentFactory> phoneIntentFactory;
  private Binding<SMSIntentFactory> smsIntentFactory;
  private Binding<Context> context;

  public PayoffIntentFactory$$InjectAdapter() {
    // The first key is used when a PayoffIntentFactory is requested and the second when only its
    // members are injected; false means this binding does not cache one shared instance.
    super("com.hp.linkreadersdk.resolver.factories.PayoffIntentFactory", "members/com.hp.linkreadersdk.resolver.factories.PayoffIntentFactory", false, PayoffIntentFactory.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is a fully qualified class name, so renaming or moving a dependency class means
    // changing its string here too.
    emailIntentFactory = (Binding<EmailIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.resolver.factories.EmailIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
    addContactIntentFactory = (Binding<AddContactIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.resolver.factories.AddContactIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
    phoneIntentFactory = (Binding<PhoneIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
    smsIntentFactory = (Binding<SMSIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.resolver.factories.SMSIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PayoffIntentFactory.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go in the members set and none in getBindings, because they are supplied through
    // fields rather than constructor arguments.
    injectMembersBindings.add(emailIntentFactory);
    injectMembersBindings.add(addContactIntentFactory);
    injectMembersBindings.add(phoneIntentFactory);
    injectMembersBindings.add(smsIntentFactory);
    injectMembersBindings.add(context);
  }

  @Override public PayoffIntentFactory get() {
    PayoffIntentFactory result = new PayoffIntentFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Assigns straight into PayoffIntentFactory's package-private fields, which works only because
   * both classes share a package.
   */
  @Override public void injectMembers(PayoffIntentFactory object) {
    object.emailIntentFactory = emailIntentFactory.get();
    object.addContactIntentFactory = addContactIntentFactory.get();
    object.phoneIntentFactory = phoneIntentFactory.get();
    object.smsIntentFactory = smsIntentFactory.get();
    object.context = context.get();
  }
}
