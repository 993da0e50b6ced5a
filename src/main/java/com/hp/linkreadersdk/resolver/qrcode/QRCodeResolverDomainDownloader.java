/*
 * Downloads the portal's QR resolver domain list and stores it in LinkReaderPreferences.
 * dispatchUpdateDomainsTask clears the updated flag and starts the request on the executor from
 * QRCodeDomainExecutorHolder. The success callback sets the flag once domains are saved, so
 * callers can poll isUpdated to learn whether the latest dispatch has completed.
 */
package com.hp.linkreadersdk.resolver.qrcode;

import android.content.Context;
import android.util.Log;

import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder;
import com.hp.linkreadersdk.resolver.gson.QRCodeResolverDomains;
import com.hp.linkreadersdk.resolver.gson.WhitelistResultAdapter;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import javax.inject.Inject;

public class QRCodeResolverDomainDownloader {

    private final QRCodeDomainExecutorHolder qrCodeDomainExecutorHolder;
    private Context context;

    private boolean updated = false;

    @Inject
    public QRCodeResolverDomainDownloader(QRCodeDomainExecutorHolder qrCodeDomainExecutorHolder, Context context) {
        this.qrCodeDomainExecutorHolder = qrCodeDomainExecutorHolder;
        this.context = context;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void dispatchUpdateDomainsTask() {
        // Cleared first so isUpdated reads false until this request succeeds; a failure leaves it
        // false.
        updated = false;
        LinkHttpCalls.getPortalDomains(new HttpResponseHandler() {
            @Override
            public void onResponseCode(int responseCode) {
            }

            @Override
            public void onSuccess(LinkHttpResponse response) {
                QRCodeResolverDomains qrCodeResolverDomains = WhitelistResultAdapter.getGson().fromJson(response.getBody(), QRCodeResolverDomains.class);
                // Only a non-null resolver domain list is stored; the stegasis domains are saved
                // alongside it unchecked.
                if (qrCodeResolverDomains != null && qrCodeResolverDomains.getResolverDomains() != null) {
                    LinkReaderPreferences.setQrDomains(context, qrCodeResolverDomains.getResolverDomains(), qrCodeResolverDomains.getStegasisDomains());
                    updated = true;
                }
            }

            @Override
            public void onException(Exception e) {
                // Errors are only logged; the stored domains remain as they were.
                Log.e(QRCodeResolverDomainDownloader.class.getSimpleName(), "Error downloading whitelist domains for QR Codes.", e);
            }
        }, qrCodeDomainExecutorHolder);
    }
}
