/*
 * Creates Retrofit proxies for ApiRestService against the server URL read from LinenAssistantApp.
 * Each call builds a fresh OkHttpClient and Retrofit, so a changed server URL takes effect on the
 * next request. The client uses the socket factory and trust manager cached by SSLConnection.
 */
package abs.la.webservices.rest;

import abs.la.LinenAssistantApp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

	private RetrofitClient() {
	}

	/**
	 * The read timeout is in milliseconds (10 seconds), while the write and connect timeouts are
	 * in seconds.
	 */
	static private final int WS_READ_TIMEOUT = 10000;
	static private final int WS_WRITE_TIMEOUT = 5;
	static private final int WS_CONNECT_TIMEOUT = 5;

	private static OkHttpClient getOkHttpClient() {
		return new OkHttpClient.Builder()
				.connectTimeout(WS_CONNECT_TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(WS_WRITE_TIMEOUT, TimeUnit.SECONDS)
				.readTimeout(WS_READ_TIMEOUT, TimeUnit.MILLISECONDS)
				.addInterceptor(new BasicAuthInterceptor("", ""))
				.sslSocketFactory(SSLConnection.getSocketFactory(), SSLConnection.getTrustManager())
				.build();
	}

	private static Retrofit getRetrofitBuilder() {
		Gson gson = new GsonBuilder()
				.setLenient()
				.create();
		return new Retrofit.Builder()
				.baseUrl(LinenAssistantApp.getServerURL())
				.client(getOkHttpClient())
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();
	}

	public static ApiRestService getApiRestService() {
		return getRetrofitBuilder().create(ApiRestService.class);
	}

	/**
	 * Returns a Call that has not been sent; the caller must enqueue or execute it.
	 */
	public static Call<String> testConnection() {
		return getRetrofitBuilder().create(ApiRestService.class).testConnection(LinenAssistantApp.getWSPath());
	}


}
