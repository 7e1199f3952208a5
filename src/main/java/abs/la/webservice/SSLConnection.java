package abs.la.webservice;

import abs.la.LaLog;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Lets the SOAP calls reach an https server: certificates and host names are checked with the
 * platform defaults for the HTTPS connections opened afterwards.
 */
public class SSLConnection {

	private SSLConnection() {
	}

	public static void useDefaultCertificateChecks() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key and trust managers select the platform's defaults.
			context.init(null, null, new SecureRandom());
			// This affects only HttpsURLConnections opened afterwards. If it fails, the error is
			// logged and the previous factory stays.
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			LaLog.e("SSLConnection", "", e);
		}
	}
}
