/*
 * Thin data access over the qrcode_domains rows using ReactiveAndroid queries: it saves one
 * domain, counts or fetches all, and deletes every row.
 */
package com.hp.linkreadersdk.resolver.qrcode;

import com.reactiveandroid.query.Select;
import com.reactiveandroid.query.Delete;

import java.util.List;

import javax.inject.Inject;

public class QRCodeResolverDomainRepository {

    @Inject
    public QRCodeResolverDomainRepository() {
    }

    public void save(QRCodeResolverDomain qrCodeResolverDomain) {
        qrCodeResolverDomain.save();
    }

    public int count() {
        return Select.from(QRCodeResolverDomain.class).count();
    }

    public List<QRCodeResolverDomain> getAll() {
        return Select.from(QRCodeResolverDomain.class).fetch();
    }

    /**
     * Removes all stored domains at once, with no filter.
     */
    public void deleteAll() {
        Delete.from(QRCodeResolverDomain.class).execute();
    }

}
