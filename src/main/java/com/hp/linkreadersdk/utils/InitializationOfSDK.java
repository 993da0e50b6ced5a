/*
 * Fetches the QR resolver domain downloader from Injector's object graph and starts its update
 * task. The graph must therefore be built before initializeDomains is called.
 */
package com.hp.linkreadersdk.utils;

import android.content.Context;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;

/**
 * First steps after the object graph exists: fetch the list of QR domains that the LPP resolver
 * serves.
 */
public class InitializationOfSDK {
    private final Context context;

    public InitializationOfSDK(Context context) {
        this.context = context;
    }

    public void initializeDomains() {
        Injector.getObjectGraph().get(QRCodeResolverDomainDownloader.class).dispatchUpdateDomainsTask();
    }
}
