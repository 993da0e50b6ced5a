/*
 * Dagger 1 binding that builds PayloadResolver objects and fills their nine injected fields. The
 * linker first calls attach, which looks up one binding per field by its fully qualified type key.
 * getDependencies then reports those bindings so the object graph can be walked and validated.
 * After that, get creates an instance with the no-argument constructor and injectMembers copies
 * each binding's current value into the matching field. attach must run before get or
 * injectMembers can work, because the field bindings stay null until then.
 */
package com.hp.linkreadersdk.payoff;

import android.content.Context;

import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.http.HttpClient;
import com.hp.linkreadersdk.payoff.rich.PayloadInspector;
import com.hp.linkreadersdk.resolver.ResolverService;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that injects the dependencies of PayloadResolver.
 */
public final class PayloadResolver$$InjectAdapter extends Binding<PayloadResolver> implements MembersInjector<PayloadResolver>, Provider<PayloadResolver> {
  /**
   * Each field holds the binding for the PayloadResolver field of the same name; all are null
   * until attach assigns them.
   */
  private Binding<ResolverService> resolverService;
  private Binding<PayloadInspector> richPayoffInspector;
  private Binding<Context> context;
  private Binding<IconRepositoryService> iconRepositoryService;
  private Binding<QRCodeResolverDomainDownloader> qrCodeResolverDomainDownloader;
  private Binding<PreviewInfoResolver> previewInfoResolver;
  private Binding<HttpClient> client;
  private Binding<MimeTypeResolver> mimeTypeResolver;
  private Binding<PayloadLogger> payloadLogger;

  /**
   * Dagger 1 reads these as the provide key, the members key, a singleton flag and the requiring
   * class; passing false means this binding is not marked as a singleton.
   */
  public PayloadResolver$$InjectAdapter() {
    super("com.hp.linkreadersdk.payoff.PayloadResolver", "members/com.hp.linkreadersdk.payoff.PayloadResolver", false, PayloadResolver.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must equal the fully qualified name of a type bound elsewhere in the graph;
    // PayloadResolver.class is passed as the requester so a missing binding can be traced back to
    // this class.
    resolverService = (Binding<ResolverService>) linker.requestBinding("com.hp.linkreadersdk.resolver.ResolverService", PayloadResolver.class, getClass().getClassLoader());
    richPayoffInspector = (Binding<PayloadInspector>) linker.requestBinding("com.hp.linkreadersdk.payoff.rich.PayloadInspector", PayloadResolver.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PayloadResolver.class, getClass().getClassLoader());
    iconRepositoryService = (Binding<IconRepositoryService>) linker.requestBinding("com.hp.linkreadersdk.coins.icon.IconRepositoryService", PayloadResolver.class, getClass().getClassLoader());
    qrCodeResolverDomainDownloader = (Binding<QRCodeResolverDomainDownloader>) linker.requestBinding("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", PayloadResolver.class, getClass().getClassLoader());
    previewInfoResolver = (Binding<PreviewInfoResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", PayloadResolver.class, getClass().getClassLoader());
    client = (Binding<HttpClient>) linker.requestBinding("com.hp.linkreadersdk.http.HttpClient", PayloadResolver.class, getClass().getClassLoader());
    mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", PayloadResolver.class, getClass().getClassLoader());
    payloadLogger = (Binding<PayloadLogger>) linker.requestBinding("com.hp.linkreadersdk.payoff.PayloadLogger", PayloadResolver.class, getClass().getClassLoader());
  }

  /**
   * Collects the dependency bindings.
   * This can be used to enumerate the entire object graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All nine dependencies are field injections, so they go into injectMembersBindings;
    // getBindings stays empty because the constructor takes no arguments.
    injectMembersBindings.add(resolverService);
    injectMembersBindings.add(richPayoffInspector);
    injectMembersBindings.add(context);
    injectMembersBindings.add(iconRepositoryService);
    injectMembersBindings.add(qrCodeResolverDomainDownloader);
    injectMembersBindings.add(previewInfoResolver);
    injectMembersBindings.add(client);
    injectMembersBindings.add(mimeTypeResolver);
    injectMembersBindings.add(payloadLogger);
  }

  /**
   * Return a fully injected instance of PayloadResolver.
   */
  @Override
  public PayloadResolver get() {
    // Construction and injection are separate steps, so the object's fields are still null until
    // injectMembers returns.
    PayloadResolver result = new PayloadResolver();
    injectMembers(result);
    return result;
  }

  /**
   * Injects a fully-constructed PayloadResolver and all of its dependencies.
   */
  @Override
  public void injectMembers(PayloadResolver object) {
    // Fields are assigned straight from each binding's get, which is why the target fields are
    // package-visible rather than private. If attach has not run, the first line throws
    // NullPointerException.
    object.resolverService = resolverService.get();
    object.richPayoffInspector = richPayoffInspector.get();
    object.context = context.get();
    object.iconRepositoryService = iconRepositoryService.get();
    object.qrCodeResolverDomainDownloader = qrCodeResolverDomainDownloader.get();
    object.previewInfoResolver = previewInfoResolver.get();
    object.client = client.get();
    object.mimeTypeResolver = mimeTypeResolver.get();
    object.payloadLogger = payloadLogger.get();
  }
}
