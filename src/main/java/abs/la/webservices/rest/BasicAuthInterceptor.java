/*
 * An OkHttp interceptor that puts the same Basic Authorization header on each request before
 * passing it down the chain.
 */
package abs.la.webservices.rest;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds HTTP Basic credentials (the Authorization header) to every REST request.
 */
public class BasicAuthInterceptor implements Interceptor {

	private final String credentials;

	public BasicAuthInterceptor(String user, String password) {
		this.credentials = Credentials.basic(user, password);
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		// header replaces any Authorization value the request already carries.
		Request request = chain.request().newBuilder()
				.header("Authorization", credentials)
				.build();
		return chain.proceed(request);
	}
}
