/*
 * Delegates certificate checks to the platform's default X509 trust manager, taken from a factory
 * for the default algorithm. If none can be obtained, both checks reject every chain with
 * CertificateException and no issuers are reported, so a load failure never results in accepting
 * certificates.
 */
package com.draralia.net.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HXTrustManager implements X509TrustManager {

    // Platform trust manager that does the actual certificate validation
    private final X509TrustManager defaultTrustManager;

    public HXTrustManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    // Only the first X509 manager the factory returns is kept.
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            // On failure the field stays null, which the check methods turn into rejections.
            found = null;
        }
        defaultTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificate, String s) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkClientTrusted(x509Certificate, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificate, String s) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(x509Certificate, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager == null) {
            // Returns an empty array, not null, when there is no delegate.
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
