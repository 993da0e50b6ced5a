/*
 * Dagger binding that builds MimeTypeResolver by passing the linked Context to its constructor.
 * attach must run before get, because context stays null until the linker resolves it.
 */
package com.hp.linkreadersdk.resolver.mime;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<MimeTypeResolver>} with constructor parameters injected by Dagger.
 */
public final class MimeTypeResolver$$InjectAdapter extends Binding<MimeTypeResolver>
    implements Provider<MimeTypeResolver> {
  private Binding<Context> context;

  public MimeTypeResolver$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton on MimeTypeResolver.
    super("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", "members/com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", true, MimeTypeResolver.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", MimeTypeResolver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is a constructor dependency, so it goes in getBindings rather than the members set.
    getBindings.add(context);
  }

  @Override
  public MimeTypeResolver get() {
    return new MimeTypeResolver(context.get());
  }
}
