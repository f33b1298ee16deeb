/*
 * Builds an SSLContext whose trust managers accept server certificates that chain to a single
 * X.509 certificate given as a Base64 string. The constructor decodes and parses that certificate,
 * puts it into an empty in-memory key store, initialises the platform's default trust manager
 * factory from that store, and uses the resulting trust managers for the context. getSslContext
 * then returns the context that was built.
 */
package com.cmic.sso.sdk;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 创建SSL上下文
 */
public class CertSslContext {

    /**
     * Parsed certificate; it stays null if parsing throws a CertificateException.
     */
    private X509Certificate certificate;
    private SSLContext sslContext;

    public CertSslContext(final String cert) {
        loadCertificate(cert);
        try {
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, which must happen before any
            // entry can be added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("cert", certificate);
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载证书文件
    private void loadCertificate(String cert) {
        if (certificate == null) {
            InputStream in = null;
            try {
                in = new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT));
                final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                certificate = (X509Certificate) certificateFactory.generateCertificate(in);
            } catch (CertificateException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null when construction failed.
     */
    public SSLContext getSslContext() {
        return sslContext;
    }

}
