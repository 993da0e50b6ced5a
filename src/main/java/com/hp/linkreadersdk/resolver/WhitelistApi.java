/*
 * Declares the Retrofit GET call that fetches the list of QR code resolver domains.
 */
package com.hp.linkreadersdk.resolver;

import com.hp.linkreadersdk.resolver.gson.QRCodeResolverDomains;

import retrofit.http.GET;

public interface WhitelistApi {

    @GET("/qr_resolver_domains")
    public QRCodeResolverDomains getPortalDomains();

}
