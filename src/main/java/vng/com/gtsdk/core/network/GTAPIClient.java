/*
 * Creates a Retrofit service for any base URL, using a lenient Gson converter so that JSON which
 * is not strictly well formed still parses.
 */
package vng.com.gtsdk.core.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class GTAPIClient {
	private static Retrofit retrofit = null;

	/**
	 * Rebuilds the shared instance on every call, so the static field only holds the client for
	 * the latest URL.
	 */
	private static Retrofit init(String url) {
		retrofit = null;
		Gson gson = new GsonBuilder()
				.setLenient()
				.create();
		retrofit = new Retrofit.Builder()
				.baseUrl(url)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();
		return retrofit;
	}

	public static <T> T getService(String url, Class<T> tClass) {
		Retrofit retrofit = init(url);
		return retrofit.create(tClass);
	}
}
