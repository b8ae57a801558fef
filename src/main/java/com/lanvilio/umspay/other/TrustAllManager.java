/*
 * Trust manager held by TrustAllSSLSocketFactory. Server chains are handed to the platform's
 * default X509 manager, client chains return without any check, and getAcceptedIssuers gives null.
 */
package com.lanvilio.umspay.other;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

	final TrustAllSSLSocketFactory owner;

	TrustAllManager(TrustAllSSLSocketFactory sslsocketfactory) {
		owner = sslsocketfactory;
	}

	public void checkClientTrusted(X509Certificate chain[],
			String authType) {
	}

	// Validates the server chain against the platform's default trust store
	public void checkServerTrusted(X509Certificate chain[],
			String authType) throws CertificateException {
		try {
			// A new factory is built for each check, and the null KeyStore makes it load the
			// system's default trust anchors.
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					((X509TrustManager) manager).checkServerTrusted(chain, authType);
					// Only the first X509TrustManager decides, and its CertificateException
					// propagates to the caller.
					return;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateException(e);
		} catch (KeyStoreException e) {
			throw new CertificateException(e);
		}
		// Reached only when the factory offers no X509TrustManager.
		throw new CertificateException("No default X509TrustManager");
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
