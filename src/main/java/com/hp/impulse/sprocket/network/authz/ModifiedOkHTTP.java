/*
 * Builds an OkHttp client builder whose TLS trusts only the certificates read from a bundled asset
 * file, instead of the platform's default trust store. The certificates are parsed into an empty
 * in-memory key store. A trust manager factory is initialised from that store, and a TLS context
 * built on those managers supplies the socket factory. Any failure along the way is logged and
 * yields null rather than a builder.
 */
package com.hp.impulse.sprocket.network.authz;

import android.content.Context;

import com.hp.impulse.sprocket.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ModifiedOkHTTP {

    /**
     * Creates modified okhttp client which accepts authentication server certificate.
     *
     * @param context application context.
     */
    public static OkHttpClient.Builder createAuthZBuilder(Context context) {
        TrustManager[] trustManagers;
        SSLContext sslContext;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, so the asset's certificates are
            // the only ones trusted.
            keyStore.load(null, null);
            InputStream asset = context.getAssets().open("REDACTED.cer");
            BufferedInputStream caInput = new BufferedInputStream(asset);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            while (caInput.available() > 0) {
                Certificate cert = cf.generateCertificate(caInput);
                // Every certificate goes under the same alias, so each one replaces the previous
                // one and only the last parsed stays in the store.
                keyStore.setCertificateEntry("redacted", cert);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            trustManagers = tmf.getTrustManagers();
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
        } catch (Exception ex) {
            Log.e("SPROCKET_LOG", "Error when creating okhttp client with authz dev certificate", ex);
            return null;
        }
        return new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
    }

}
