package com.hp.linkreadersdk.resolver.qrcode;

import android.content.Context;

import com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<QRCodeResolverDomainDownloader>} implementation which satisfies
 * Dagger's infrastructure requirements by linking the bindings used to
 * satisfy this binding's dependencies.
 */
public final class QRCodeResolverDomainDownloader$$InjectAdapter extends Binding<QRCodeResolverDomainDownloader> implements Provider<QRCodeResolverDomainDownloader> {
  /**
   * Bound in attach, and used as the two constructor arguments in get.
   */
  private Binding<QRCodeDomainExecutorHolder> qrCodeDomainExecutorHolder;
  private Binding<Context> context;

  public QRCodeResolverDomainDownloader$$InjectAdapter() {
    // The false argument makes this binding non-singleton, so each get builds a new downloader.
    super("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", "members/com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", false, QRCodeResolverDomainDownloader.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    qrCodeDomainExecutorHolder = (Binding<QRCodeDomainExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder", QRCodeResolverDomainDownloader.class, getClass().getClassLoader());
    // The Context comes from whatever binding the graph provides for android.content.Context.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", QRCodeResolverDomainDownloader.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(qrCodeDomainExecutorHolder);
    // Both dependencies are reported so that Dagger can check that the graph is complete before
    // calling get.
    getBindings.add(context);
  }

  @Override
  public QRCodeResolverDomainDownloader get() {
    return new QRCodeResolverDomainDownloader(qrCodeDomainExecutorHolder.get(), context.get());
  }

}
