package com.hp.linkreadersdk.resolver.qrcode;

import com.reactiveandroid.query.Select;
import com.reactiveandroid.query.b;

import java.util.List;

import javax.inject.Inject;

/**
 * Database access for stored QR resolver domains.
 */
public class QRCodeResolverDomainRepository {

    @Inject
    public QRCodeResolverDomainRepository() {
    }

    public void save(QRCodeResolverDomain qrCodeResolverDomain) {
        // Inserts or updates the row depending on its id.
        qrCodeResolverDomain.save();
    }

    public int count() {
        return Select.a(QRCodeResolverDomain.class).a();
    }

    public List<QRCodeResolverDomain> getAll() {
        return Select.a(QRCodeResolverDomain.class).c();
    }

    public void deleteAll() {
        // Removes every row in qrcode_domains.
        b.a(QRCodeResolverDomain.class).d();
    }

}
