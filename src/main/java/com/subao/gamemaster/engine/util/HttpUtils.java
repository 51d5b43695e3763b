/*
 * Runs GET and POST requests over HttpURLConnection and returns the status code plus the full body
 * in a Response. Every failure, from a null URL to a read error, collapses into a null result.
 * UrlParamsBuilder builds request URLs with a signed key, a timestamp, the app and version, and
 * extra parameters. getHttpResponseCode instead uses Apache HttpClient with redirects disabled and
 * reports 0 on failure. The static LOG flag decides whether errors are printed.
 */
package com.subao.gamemaster.engine.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class HttpUtils {
	
	public static class Response {
		public Response(int code, byte[] data) {
			this.code = code;
			this.data = data;
		}
		public final int code;
		public final byte[] data;
	}
	
	private enum Method {
		GET, POST, DELETE
	}

	/**
	 * 是否打印日志
	 */
	public static boolean LOG;

	/**
	 * 连接超时时间
	 */
	private static final int TIMEOUT_CONNECT = 6000;
	/**
	 * 接收超时时间
	 */
	private static final int TIMEOUT_READ = 6000;

	private static final String TAG = "HttpUtils";

	/**
	 * Prefixed to the timestamp before hashing, to form the "key" query parameter.
	 */
	private static String REQUEST_KEY = "YOUR_REQUEST_KEY";

	public HttpUtils() {
	}

	public static URL createURL(String url) {
		try {
			return new URL(url);
		} catch (IOException e) {
			if (LOG) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Adds query parameters: the first gets '?' and each later one gets '&'. The prefix should
	 * therefore not already contain a query string.
	 */
	public static class UrlParamsBuilder {
		private final StringBuilder sb;
		private int paramCount;

		public UrlParamsBuilder(String prefix, String app, String ver, Map<String, String> params) {
			sb = new StringBuilder(prefix.length() + 256);
			sb.append(prefix);

			// Seconds since the epoch. The same string is hashed into "key" (hex of MD5 of
			// REQUEST_KEY + timestamp) and sent as "timestamp".
			String timestamp = Long.toString(Calendar.getInstance().getTimeInMillis() / 1000);
			this.append("key", StringUtils.toHexString(MD5.digest(new StringBuilder(REQUEST_KEY)
					.append(timestamp).toString())));
			this.append("timestamp", timestamp);
			this.append("app", app);
			this.append("ver", ver);

			// Caller parameters follow the four fixed ones, in the map's iteration order.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					this.append(entry.getKey(), entry.getValue());
				}
			}
		}

		public UrlParamsBuilder append(String name, String value) {
			sb.append((paramCount == 0) ? '?' : '&');
			sb.append(Uri.encode(name));
			sb.append('=');
			// A null or empty value still writes the parameter, as "name=" with nothing after it.
			if (!TextUtils.isEmpty(value)) {
				sb.append(Uri.encode(value));
			}
			++paramCount;
			return this;
		}

		@Override
		public String toString() {
			return sb.toString();
		}

		public URL createURL() {
			try {
				return new URL(sb.toString());
			} catch (MalformedURLException e) {
				if (LOG) {
					e.printStackTrace();
				}
				return null;
			}
		}
	}

	public static URL createURL(String app, String ver, String url, Map<String, String> params) {
		return new UrlParamsBuilder(url, app, ver, params).createURL();
	}
	

	/**
	 * Reads 1000-byte chunks until read returns 0 or -1. The stream is left open for the caller to
	 * close.
	 */
	public static final byte[] input2byte(InputStream inStream)
			throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		byte[] buff = new byte[1000];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, 1000)) > 0) {
			byteOut.write(buff, 0, rc);
		}
		return byteOut.toByteArray();
	}

	/**
	 * Returns null for a null URL or when opening the connection or setting the method fails. Any
	 * method other than POST or DELETE is sent as GET.
	 */
	private static HttpURLConnection createHttpUrlConnection(URL url, Method method) {
		if (url == null) {
			if (LOG) {
				Log.w(TAG, "createHttpUrlConnection() failed, url is null");
			}
			return null;
		}
		HttpURLConnection urlc = null;
		try {
			urlc = (HttpURLConnection) url.openConnection();
			switch (method) {
			case POST:
				urlc.setRequestMethod(HttpPost.METHOD_NAME);
				break;
			case DELETE:
				urlc.setRequestMethod(HttpDelete.METHOD_NAME);
				break;
			default:
				urlc.setRequestMethod(HttpGet.METHOD_NAME);
			}
		} catch (IOException e) {
			if (LOG) {
				e.printStackTrace();
			}
			return null;
		}
		urlc.setConnectTimeout(TIMEOUT_CONNECT);
		urlc.setReadTimeout(TIMEOUT_READ);
		urlc.setDoInput(true);

		// Only POST enables output, so a body can be written through getOutputStream.
		if (method == Method.POST) {
			urlc.setRequestProperty("Content-Type", "*");
			urlc.setDoOutput(true);
			urlc.setUseCaches(false);
			urlc.setInstanceFollowRedirects(true);
		} else {
			urlc.setRequestProperty("Content-Type", "text/html");
		}
		return urlc;
	}

	/**
	 * HttpURLConnection throws from getInputStream for error statuses. Those responses therefore
	 * end in null rather than a Response carrying the code.
	 */
	private static Response readDataFromURLConnection(HttpURLConnection urlc) {
		if (urlc != null) {

			InputStream in = null;
			try {
				int code = urlc.getResponseCode();
				in = urlc.getInputStream();
				return new Response(code, input2byte(in));
			} catch (Exception e) {
				if (LOG) {
					e.printStackTrace();
				}
			} finally {
				Misc.close(in);
			}
		}
		return null;
	}

	/**
	 * 返回http请求的状态码（不跟随重定向），失败时返回0
	 * 
	 * @param url
	 */
	public static int getHttpResponseCode(String url) {
		// A new client per call, whose connection manager is shut down in finally.
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = client.getParams();
		httpParameters.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
		Integer timeout = TIMEOUT_CONNECT;
		httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		HttpGet httpGet = new HttpGet(url);
		int responseCode = 0;
		try {
			HttpResponse resp = client.execute(httpGet);
			responseCode = resp.getStatusLine().getStatusCode();
		} catch (Exception ex) {
			responseCode = 0;
			if (LOG) {
				ex.printStackTrace();
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return responseCode;
	}

	public static Response executeHttpGet(URL url) {
		HttpURLConnection urlc = createHttpUrlConnection(url, Method.GET);
		if (urlc != null) {
			if (LOG) {
				Log.i(TAG, "Try to HTTP get ...");
				String strURL = urlc.getURL().toString();
				Log.i(TAG, strURL);
			}
			// Disconnect runs after the body has been fully read into memory.
			Response result = readDataFromURLConnection(urlc);
			// 使用完成之后调用
			urlc.disconnect();
			return result;
		}
		return null;
	}

	public static Response executeHttpPost(URL url, byte[] content) {
		HttpURLConnection urlc = createHttpUrlConnection(url, Method.POST);
		if (urlc == null) {
			return null;
		}
		if (LOG) {
			Log.i(TAG, "Try to HTTP post ...");
			String strURL = urlc.getURL().toString();
			Log.i(TAG, strURL);
		}
		// The body is written only if it is non-empty. Otherwise the POST is sent with no content.
		if (content != null && content.length > 0) {
			OutputStream out = null;
			try {
				out = urlc.getOutputStream();
				out.write(content);
				out.flush();
			} catch (IOException e) {
				if (LOG) {
					e.printStackTrace();
				}
				// Disconnects and returns on a write failure.
				urlc.disconnect();
				return null;
			} finally {
				Misc.close(out);
			}
		}

		Response result = readDataFromURLConnection(urlc);
		// 使用完成之后调用
		urlc.disconnect();
		return result;
	}
}
