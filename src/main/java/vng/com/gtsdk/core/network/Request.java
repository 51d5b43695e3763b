/*
 * Sends HTTP calls through one shared Retrofit instance and reports each outcome to a listener.
 * Each public method builds a call from the inner API interface, enqueues it, and passes the
 * response or failure to one of the handleOn helpers. Those helpers call success only for HTTP 200
 * and otherwise call fail with the same localized network error. The methods differ mainly in
 * where the parameters travel: the query string, a form body or a JSON body, with or without
 * headers.
 */
package vng.com.gtsdk.core.network;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.network.convert.JsonConvertFactory;

public class Request {
	static Retrofit s_retrofit;
	static {
		s_retrofit = new Retrofit.Builder()
				.baseUrl(Utils.getRootURL())
				.addConverterFactory(new JsonConvertFactory())
				.build();
	}

	public static void post(String url, final Map<String, String> params, final RequestListener listener) {
		API api = s_retrofit.create(API.class);

		Utils.printLog("post url: " + url);
		Utils.printLog("param: " + params.toString());

		Call<JSONObject> loader = api.post(url, params);
		loader.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				handleOnResponse(response, listener);
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				handleOnFailure(t, listener);
			}
		});
	}

	/**
	 * Same as post, with extra request headers; mapHeader and params must both be non-null for the
	 * logging.
	 */
	public static void postHeader(String url, final Map<String, String> mapHeader, final Map<String, String> params, final RequestListener listener) {
		API api = s_retrofit.create(API.class);

		Utils.printLog("post url: " + url);
		Utils.printLog("header: " + mapHeader.toString());
		Utils.printLog("param: " + params.toString());

		Call<JSONObject> loader = api.postHeader(url, mapHeader, params);

		loader.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				handleOnResponse(response, listener);
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				handleOnFailure(t, listener);
			}
		});
	}

	/**
	 * Sends the map as a JSON object body with the given headers, so every value becomes a JSON
	 * string; for example, {amount=5} is sent as {"amount":"5"}.
	 */
	public static void postHeaderRawJSON(String url, final Map<String, String> mapHeader, final Map<String, String> mapParams, final RequestListener listener) {
		API api = s_retrofit.create(API.class);
		Utils.printLog("post url: " + url);
		Utils.printLog("param: " + mapParams.toString());

		JSONObject jsonParam = new JSONObject(mapParams);
		RequestBody rBody = RequestBody.create(MediaType.parse("application/json"), jsonParam.toString());

		Call<JSONObject> loader = api.postHeaderRawJSON(url, mapHeader, rBody);

		loader.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				handleOnResponse(response, listener);
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				handleOnFailure(t, listener);
			}

		});
	}

	/**
	 * Same JSON body as postHeaderRawJSON, without headers.
	 */
	public static void postRawJSON(String url, final Map<String, String> mapParams, final RequestListener listener) {
		API api = s_retrofit.create(API.class);
		Utils.printLog("post url: " + url);
		Utils.printLog("param: " + mapParams.toString());

		JSONObject jsonParam = new JSONObject(mapParams);
		RequestBody rBody = RequestBody.create(MediaType.parse("application/json"), jsonParam.toString());

		Call<JSONObject> loader = api.postRawJSON(url, rBody);

		loader.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				handleOnResponse(response, listener);
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				handleOnFailure(t, listener);
			}
		});
	}

	public static void postURLEncode(String url, final Map<String, Object> params, final RequestListener listener) {
		API api = s_retrofit.create(API.class);
		Utils.printLog("post url: " + url);
		Utils.printLog("param: " + params.toString());

		Call<JSONObject> loader = api.postURLDecode(url, params);

		loader.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				handleOnResponse(response, listener);
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				handleOnFailure(t, listener);
			}
		});
	}

	/**
	 * Sends headers plus a form-encoded body, through the second postURLDecode overload.
	 */
	public static void postHeaderURLEncode(String url, final Map<String, String> mapHeader, final Map<String, String> params, final RequestListener listener) {
		API api = s_retrofit.create(API.class);

		Utils.printLog("post url: " + url);
		Utils.printLog("param: " + params.toString());

		Call<JSONObject> loader = api.postURLDecode(url, mapHeader, params);

		loader.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				handleOnResponse(response, listener);
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				handleOnFailure(t, listener);
			}
		});
	}

	/**
	 * The result is left as a plain Object, whatever the converter produces, and passed to a
	 * RequestJSONArrayListener.
	 */
	public static void postReturnObject(String url, final Map<String, String> params, final RequestJSONArrayListener listener) {
		API api = s_retrofit.create(API.class);

		Utils.printLog("post url: " + url);
		Utils.printLog("param: " + params.toString());

		Call<Object> loader = api.postReturnJSONArray(url, params);
		loader.enqueue(new Callback<Object>() {
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {
				handleOnObjectResponse(response, listener);
			}

			@Override
			public void onFailure(Call<Object> call, Throwable t) {
				handleOnObjectFailure(t, listener);
			}
		});
	}

	/**
	 * Fire-and-forget post: the response body is ignored and any HTTP status, error codes
	 * included, is logged as success. The listener only hears about transport failures.
	 */
	public static void sendLog(String url, final Map<String, String> params, final RequestListener listener) {
		API api = s_retrofit.create(API.class);
		Utils.printLog("post url: " + url);
		Utils.printLog("param: " + params.toString());
		Call<Void> loader = api.sendLog(url, params);
		loader.enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				Utils.printLog("Send log success");
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				handleOnFailure(t, listener);
			}
		});
	}

	/**
	 * Nothing is logged here, unlike in the post methods.
	 */
	public static void get(String url, Map<String, String> params, final RequestListener listener) {
		API api = s_retrofit.create(API.class);
		Call<JSONObject> loader = api.get(url, params);

		loader.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				handleOnResponse(response, listener);
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				handleOnFailure(t, listener);
			}
		});
	}

	/**
	 * Mirrors handleOnResponse for untyped Object results.
	 */
	private static void handleOnObjectResponse(Response<Object> response, RequestJSONArrayListener listener) {
		if (listener != null) {
			if (response.code() == 200) {
				try {
					listener.success(response.body());
				} catch (Throwable e) {
					try {
						Utils.printLog("error response: " + response.errorBody().string());
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					handleOnObjectFailure(e, listener);
				}
			} else {
				try {
					Utils.printLog("error response: " + response.errorBody().string());
				} catch (Exception e) {
					e.printStackTrace();
				}

				String errorDisplay = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
				listener.fail(new Error(errorDisplay));
			}
		}
	}

	/**
	 * Runs on Retrofit's callback thread, which on Android is the main thread by default. Only
	 * status 200 counts as success, so 201 or 204 also reach fail. If listener.success throws, the
	 * throwable is routed to handleOnFailure, so the same listener can receive fail after a partly
	 * run success.
	 */
	private static void handleOnResponse(Response<JSONObject> response, RequestListener listener) {
		if (listener != null) {
			if (response.code() == 200) {
				try {
					listener.success(response.body());
				} catch (Throwable e) {
					try {
						Utils.printLog("error response: " + response.errorBody().string());
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					handleOnFailure(e, listener);
				}
			} else {
				// Every non-200 status maps to the same generic network error; the server's error
				// body is only logged.
				try {
					Utils.printLog("error response: " + response.errorBody().string());
				} catch (Exception e) {
					e.printStackTrace();
				}

				String errorDisplay = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
				listener.fail(new Error(errorDisplay));
			}
		}
	}

	private static void handleOnObjectFailure(Throwable t, RequestJSONArrayListener listener) {
		if (listener != null) {
			String errorDisplay = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
			t.printStackTrace();
			listener.fail(new Error(errorDisplay));
		}
	}

	/**
	 * The throwable's details go only to the stack trace. Callers always get the generic network
	 * error string, so they cannot tell a timeout from a refused connection.
	 */
	private static void handleOnFailure(Throwable t, RequestListener listener) {
		if (listener != null) {
			String errorDisplay = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
			t.printStackTrace();
			listener.fail(new Error(errorDisplay));
		}
	}


	interface API {
		@GET
		Call<JSONObject> get(@Url String url, @QueryMap Map<String, String> mapParams);

		@POST
		Call<JSONObject> post(@Url String url, @QueryMap Map<String, String> mapParams);

		@POST
		Call<Object> postReturnJSONArray(@Url String url, @QueryMap Map<String, String> mapParams);

		/**
		 * There are two postURLDecode overloads: this one has no headers and takes Object values,
		 * the next takes headers and String values.
		 */
		@FormUrlEncoded
		@POST
		Call<JSONObject> postURLDecode(@Url String url, @FieldMap Map<String, Object> mapParam);

		@FormUrlEncoded
		@POST
		Call<JSONObject> postURLDecode(@Url String url, @HeaderMap Map<String, String> mapHeader, @FieldMap Map<String, String> mapParam);

		@POST
		Call<JSONObject> postRawJSON(@Url String url, @Body RequestBody rBody);

		/**
		 * With a Void result type, the response body is discarded.
		 */
		@POST
		Call<Void> sendLog(@Url String url, @QueryMap Map<String, String> params);

		@POST
		Call<JSONObject> postHeader(@Url String url, @HeaderMap Map<String, String> mapHeader, @QueryMap Map<String, String> mapParams);

		@POST
		Call<JSONObject> postHeaderRawJSON(@Url String url, @HeaderMap Map<String, String> mapHeader, @Body RequestBody rBody);
	}
}
