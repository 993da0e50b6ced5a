/*
 * Dagger binding that creates EmailIntentFactory with its no-argument constructor and then fills
 * its Context field from another binding. The linker must call attach first, because the Context
 * binding stays null until then. After that, get and injectMembers can run.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for (@link EmailIntentFactory).
 */
public final class EmailIntentFactory$$InjectAdapter extends Binding<EmailIntentFactory> implements MembersInjector<EmailIntentFactory>, Provider<EmailIntentFactory> {
  /**
   * Resolved in attach. Only injectMembers reads it, so calling get before attach fails.
   */
  private Binding<Context> context;

  public EmailIntentFactory$$InjectAdapter() {
    // The third argument is true, so Dagger treats the binding as a singleton, in line with
    // @Singleton on the class.
    super("com.hp.linkreadersdk.resolver.factories.EmailIntentFactory", "members/com.hp.linkreadersdk.resolver.factories.EmailIntentFactory", true, EmailIntentFactory.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", EmailIntentFactory.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context goes in the members-injection set, not the get set, because the factory takes it
    // through a field and not through its constructor.
    injectMembersBindings.add(context);
  }

  @Override public EmailIntentFactory get() {
    EmailIntentFactory result = new EmailIntentFactory();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(EmailIntentFactory object) {
    object.context = context.get();
  }
}
