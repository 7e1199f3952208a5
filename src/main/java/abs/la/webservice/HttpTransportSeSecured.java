/*
 * Sends SOAP calls through the parent ksoap2 transport and adds two authentication headers to
 * every request. Each call overload routes its headers through getHeadersWithAuthentication. That
 * method takes the credentials held by the application. When the application holds none, it loads
 * the last stored username and password, caches them back into the application, and appends them
 * as AUTH_USERNAME and AUTH_PASSWORD.
 */
package abs.la.webservice;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.db.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSeSecured extends HttpTransportSE {
	private static final String TAG = HttpTransportSeSecured.class.getName();

	public HttpTransportSeSecured(String url, int timeout) {
		super(url, timeout);
	}

	@Override
	public void call(String soapAction, SoapEnvelope envelope) throws HttpResponseException, IOException,
			XmlPullParserException {
		// Uses the three-argument overload so the headers are attached, and discards the response
		// headers that overload returns.
		super.call(soapAction, envelope, getHeadersWithAuthentication(null));
	}

	@Override
	public List call(String soapAction, SoapEnvelope envelope, List headers) throws HttpResponseException, IOException,
			XmlPullParserException {

		// Calls the parent four-argument version with no file, so the credential headers are added
		// exactly once.
		return super.call(soapAction, envelope, getHeadersWithAuthentication(headers), null);
	}

	@Override
	public List call(String soapAction, SoapEnvelope envelope, List headers, File file) throws HttpResponseException,
			IOException, XmlPullParserException {

		return super.call(soapAction, envelope, getHeadersWithAuthentication(headers), file);
	}

	/**
	 * Adds to the caller's list in place, or to a new list when it is null, and returns that list.
	 * Any exception while reading or adding credentials is only logged, so the list is returned
	 * without whichever headers were not yet added.
	 */
	private List<HeaderProperty> getHeadersWithAuthentication(List headers) {
		// if no headers were provided we create a new ArrayList
		if (headers == null)
			headers = new ArrayList<HeaderProperty>();

		// Getting authentication credentials from the application itself
		try {
			AuthenticationCredentials authenticationCredentials = LinenAssistantApp.getAuthenticationCredentials();

			/*
			 * If the application holds no credentials, reload them from the
			 * stored last user properties
			 */
			if (authenticationCredentials == null) {
				// These credentials are cached after the first database read, so later calls skip
				// the lookup until the application's credentials are cleared.
				authenticationCredentials = new AuthenticationCredentials();

				// reading stored credentials
				authenticationCredentials.setUsername(DatabaseHelper.getInstance().getLastUserPropertiesDbManager()
						.getPropertyValue("lastusername"));
				authenticationCredentials.setPassword(DatabaseHelper.getInstance().getLastUserPropertiesDbManager()
						.getPropertyValue("lastpassword"));

				// Setting the AuthenticationCredentials for the next operation
				LinenAssistantApp.setAuthenticationCredentials(authenticationCredentials);
			}

			// Adding authentication headers to the WebServiceCall
			headers.add(new HeaderProperty("AUTH_USERNAME", authenticationCredentials
					.getUsername()));
			headers.add(new HeaderProperty("AUTH_PASSWORD", authenticationCredentials
					.getPassword()));
		} catch (Exception e) {
			// The empty message leaves only the exception to show what went wrong.
			LaLog.e(TAG, "", e);
		}

		return headers;
	}
}
