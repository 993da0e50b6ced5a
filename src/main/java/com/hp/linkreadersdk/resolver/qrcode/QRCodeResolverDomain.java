/*
 * A ReactiveAndroid model for one row of the qrcode_domains table, holding a domain URL under a
 * Long primary key.
 */
package com.hp.linkreadersdk.resolver.qrcode;

import com.hp.linkreadersdk.AppDatabase;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

@Table(name = "qrcode_domains", database = AppDatabase.class)
public class QRCodeResolverDomain extends Model {

    @PrimaryKey
    private Long id;

    @Column(name = "url")
    private String url;

    public QRCodeResolverDomain() {
    }

    public QRCodeResolverDomain(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Two domains are equal when their URLs match, whatever their ids; any other object falls back
     * to Model's equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QRCodeResolverDomain) {
            QRCodeResolverDomain qrCodeResolverDomain = (QRCodeResolverDomain) obj;
            if (getUrl().equals(qrCodeResolverDomain.getUrl())) {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }
}
