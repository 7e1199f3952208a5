package abs.la.webservice;

import abs.la.LaLog;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Lets the SOAP calls reach an https server whatever its certificate: every certificate and every
 * host name is accepted for the HTTPS connections opened afterwards.
 */
public class SSLConnection {

	private SSLConnection() {
	}

	public static void allowAllSSL() {
		HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[]{new abs.la.webservices.rest.SSLConnection.FakeX509TrustManager()},
					new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			LaLog.e("allowAllSSL", "", e);
		}
	}
}
