package com.hp.linkreadersdk.resolver.qrcode;

import com.hp.linkreadersdk.AppDatabase;
import com.reactiveandroid.a;
import com.reactiveandroid.annotation.f;
import com.reactiveandroid.annotation.i;

/**
 * Stored in the qrcode_domains table of AppDatabase.
 */
@i(a = "qrcode_domains", b = AppDatabase.class)
public class QRCodeResolverDomain extends a {

    @f
    private Long id;

    @com.reactiveandroid.annotation.a(a = "url")
    private String url;

    public QRCodeResolverDomain() {
    }

    public QRCodeResolverDomain(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QRCodeResolverDomain) {
            QRCodeResolverDomain qrCodeResolverDomain = (QRCodeResolverDomain) obj;
            // Throws a NullPointerException when this instance has no url, for example one built
            // with the no-argument constructor.
            if (getUrl().equals(qrCodeResolverDomain.getUrl())) {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }
}
