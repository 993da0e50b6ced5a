package com.hp.linkreadersdk.resolver.preview;

import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PreviewInfoResolver>} implementation which satisfies
 * Dagger's infrastructure requirements by linking the bindings used to
 * satisfy this binding's dependencies.
 */
public final class PreviewInfoResolver$$InjectAdapter extends Binding<PreviewInfoResolver> implements Provider<PreviewInfoResolver> {
  /**
   * Filled in by attach and read by get. Calling get before attach would throw a
   * NullPointerException.
   */
  private Binding<HTMLCharsetParser> htmlCharsetParser;
  private Binding<MimeTypeResolver> mimeTypeResolver;

  public PreviewInfoResolver$$InjectAdapter() {
    // The true argument marks this binding as a singleton, which matches the @Singleton annotation
    // on the class.
    super("com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", "members/com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", true, PreviewInfoResolver.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The keys are fully qualified class names. Renaming or moving the class breaks the lookup at
    // run time.
    htmlCharsetParser = (Binding<HTMLCharsetParser>) linker.requestBinding("com.hp.linkreadersdk.resolver.preview.HTMLCharsetParser", PreviewInfoResolver.class, getClass().getClassLoader());
    mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", PreviewInfoResolver.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(htmlCharsetParser);
    getBindings.add(mimeTypeResolver);
  }

  @Override
  public PreviewInfoResolver get() {
    // Dependencies are resolved in the same order as the constructor parameters.
    return new PreviewInfoResolver(htmlCharsetParser.get(), mimeTypeResolver.get());
  }

}
