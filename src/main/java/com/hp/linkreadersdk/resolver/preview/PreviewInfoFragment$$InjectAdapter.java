/*
 * Dagger binding that supplies PreviewInfoFragment's four injected fields: Picasso, the
 * application Context, PreviewInfoResolver and MimeTypeResolver. attach looks each one up by key
 * from the linker, getDependencies reports them as members-injection dependencies, and
 * injectMembers copies their current values into the fragment. get builds a fragment with the
 * no-argument constructor and then injects it, so attach must have run first.
 */
package com.hp.linkreadersdk.resolver.preview;

import android.content.Context;

import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PreviewInfoFragment>} whose members are injected by Dagger.
 */
public final class PreviewInfoFragment$$InjectAdapter extends Binding<PreviewInfoFragment>
        implements MembersInjector<PreviewInfoFragment>, Provider<PreviewInfoFragment> {
  private Binding<Picasso> picasso;
  private Binding<Context> appContext;
  private Binding<PreviewInfoResolver> previewInfoResolver;
  private Binding<MimeTypeResolver> mimeTypeResolver;

  public PreviewInfoFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get yields a new fragment.
    super("com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment", "members/com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment", false, PreviewInfoFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", PreviewInfoFragment.class, getClass().getClassLoader());
    appContext = (Binding<Context>) linker.requestBinding("android.content.Context", PreviewInfoFragment.class, getClass().getClassLoader());
    previewInfoResolver = (Binding<PreviewInfoResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", PreviewInfoFragment.class, getClass().getClassLoader());
    mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", PreviewInfoFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go in the members set and none in getBindings, because the fragment takes nothing
    // in its constructor.
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(previewInfoResolver);
    injectMembersBindings.add(mimeTypeResolver);
  }

  @Override
  public PreviewInfoFragment get() {
    PreviewInfoFragment result = new PreviewInfoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreviewInfoFragment object) {
    // The fields are written directly, so they must stay accessible from this package; the
    // fragment triggers this through the object graph in onCreateView.
    object.picasso = picasso.get();
    object.appContext = appContext.get();
    object.previewInfoResolver = previewInfoResolver.get();
    object.mimeTypeResolver = mimeTypeResolver.get();
  }
}
