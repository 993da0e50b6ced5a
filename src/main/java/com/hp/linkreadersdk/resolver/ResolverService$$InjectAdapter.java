/*
 * Dagger binding that creates ResolverService through its constructor, supplying five dependencies
 * looked up by key. attach must run before get, because attach fills the five Binding fields that
 * get reads. Before that, get would fail with a NullPointerException on a null field.
 */
package com.hp.linkreadersdk.resolver;

import android.content.Context;

import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ResolverService$$InjectAdapter extends Binding<ResolverService> implements Provider<ResolverService>
{
  private Binding<PreviewInfoResolver> previewInfoResolver;
  private Binding<MimeTypeResolver> mimeTypeResolver;
  private Binding<RichPayoffValidator> richPayoffValidator;
  private Binding<Context> context;
  private Binding<IconRepositoryService> iconRepositoryService;

  public ResolverService$$InjectAdapter()
  {
    // The false third argument leaves the binding unscoped, and get itself builds a new
    // ResolverService on every call.
    super("com.hp.linkreadersdk.resolver.ResolverService", "members/com.hp.linkreadersdk.resolver.ResolverService", false, ResolverService.class);
  }

  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    this.previewInfoResolver = (Binding<PreviewInfoResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", ResolverService.class, getClass().getClassLoader());
    this.mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", ResolverService.class, getClass().getClassLoader());
    this.richPayoffValidator = (Binding<RichPayoffValidator>) linker.requestBinding("com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator", ResolverService.class, getClass().getClassLoader());
    this.context = (Binding<Context>) linker.requestBinding("android.content.Context", ResolverService.class, getClass().getClassLoader());
    this.iconRepositoryService = (Binding<IconRepositoryService>) linker.requestBinding("com.hp.linkreadersdk.coins.icon.IconRepositoryService", ResolverService.class, getClass().getClassLoader());
  }

  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // Each dependency goes into the get set because it is needed to call the constructor; nothing
    // is added to the members-injection set.
    getBindings.add(this.previewInfoResolver);
    getBindings.add(this.mimeTypeResolver);
    getBindings.add(this.richPayoffValidator);
    getBindings.add(this.context);
    getBindings.add(this.iconRepositoryService);
  }

  public ResolverService get()
  {
    // Arguments are passed in the constructor's order: preview resolver, MIME resolver, validator,
    // context, icon service. Any change to that signature needs a matching change here.
    return new ResolverService((PreviewInfoResolver)this.previewInfoResolver.get(), (MimeTypeResolver)this.mimeTypeResolver.get(), (RichPayoffValidator)this.richPayoffValidator.get(), (Context)this.context.get(), (IconRepositoryService)this.iconRepositoryService.get());
  }
}
