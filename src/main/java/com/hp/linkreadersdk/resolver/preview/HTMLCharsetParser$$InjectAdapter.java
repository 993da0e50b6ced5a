/*
 * Dagger binding that creates HTMLCharsetParser through its no-argument constructor; it has no
 * dependencies, so nothing is attached.
 */
package com.hp.linkreadersdk.resolver.preview;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<HTMLCharsetParser>} created by Dagger.
 */
public final class HTMLCharsetParser$$InjectAdapter extends Binding<HTMLCharsetParser>
    implements Provider<HTMLCharsetParser> {

  public HTMLCharsetParser$$InjectAdapter() {
    // The false flag means the binding is not a singleton, so each get returns a new parser.
    super("com.hp.linkreadersdk.resolver.preview.HTMLCharsetParser", "members/com.hp.linkreadersdk.resolver.preview.HTMLCharsetParser", false, HTMLCharsetParser.class);
  }

  @Override
  public HTMLCharsetParser get() {
    return new HTMLCharsetParser();
  }
}
