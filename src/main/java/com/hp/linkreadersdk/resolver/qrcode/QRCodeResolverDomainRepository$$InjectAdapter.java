/*
 * Dagger binding that builds a QRCodeResolverDomainRepository through its no-argument constructor,
 * with no dependencies to link.
 */
package com.hp.linkreadersdk.resolver.qrcode;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<QRCodeResolverDomainRepository>} implementation which satisfies
 * Dagger's infrastructure requirements.
 */
public final class QRCodeResolverDomainRepository$$InjectAdapter extends Binding<QRCodeResolverDomainRepository> implements Provider<QRCodeResolverDomainRepository> {

  public QRCodeResolverDomainRepository$$InjectAdapter() {
    // The false flag marks the binding as not singleton, so each get call returns a new
    // repository.
    super("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainRepository", "members/com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainRepository", false, QRCodeResolverDomainRepository.class);
  }

  @Override
  public QRCodeResolverDomainRepository get() {
    return new QRCodeResolverDomainRepository();
  }

}
