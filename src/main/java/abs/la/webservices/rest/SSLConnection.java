/*
 * Lazily creates and caches, in static fields, the TLS socket factory and X509 trust manager that
 * RetrofitClient passes to OkHttp. The trust manager is the platform default one, and the socket
 * factory comes from a TLS context initialised with that same manager.
 */
package abs.la.webservices.rest;

import abs.la.LaLog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLConnection {

	static private SSLSocketFactory socketFactory;
	static private X509TrustManager trustManager;

	private SSLConnection() {
	}

	static SSLSocketFactory getSocketFactory() {
		// If building the TLS context fails, the error is logged and null is returned. Because
		// socketFactory stays null, the next call tries again.
		if (socketFactory == null) {
			X509TrustManager defaultTrustManager = getTrustManager();

			SSLContext sslContext;
			try {
				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new X509TrustManager[]{defaultTrustManager}, new SecureRandom());
				socketFactory = sslContext.getSocketFactory();
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				LaLog.e("SSLConnection", "", e);

			}
		}
		return socketFactory;
	}

	static X509TrustManager getTrustManager() {
		if (trustManager == null) {
			trustManager = createDefaultTrustManager();
		}
		return trustManager;
	}

	private static X509TrustManager createDefaultTrustManager() {
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			trustManagerFactory.init((KeyStore) null);
			for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			LaLog.e("SSLConnection", "", e);
		}
		// Reached when no X509 manager is offered or the factory could not be created.
		throw new IllegalStateException("No default X509TrustManager available");
	}

	public static class FakeX509TrustManager implements X509TrustManager {

		private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};

		@Override
		public void checkClientTrusted(X509Certificate x509Certificates[], String s) {

		}

		@Override
		public void checkServerTrusted(X509Certificate x509Certificates[], String s) {

		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return _AcceptedIssuers;
		}

	}

}
