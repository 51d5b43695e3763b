/*
 * Performs a single GET or POST with HttpURLConnection on an AsyncTask worker thread and reports
 * the parsed JSON object, or an error, to a RequestListener. The URL arrives as the first execute
 * argument. The parameter map is URL-encoded once and either appended to the URL for GET or
 * written as the body for POST. doInBackground calls the listener itself, so its methods run on
 * the background thread, not the UI thread.
 */
package vng.com.gtsdk.core.network;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;

public class RequestTask extends AsyncTask<String, Void, Void> {

	private static final int CONNECTION_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 30000;

	private Map<String, String> params;
	private RequestListener listener;
	private GTRequestMethod method;

	private static String urlEncodeUTF8(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedOperationException(e);
		}
	}

	/**
	 * Encodes each key and value as UTF-8 and joins the pairs with & in the map's iteration order;
	 * {q=a b, n=1} gives q=a+b&n=1. A null map yields null, so no query or body is sent. An empty
	 * map yields an empty string, which for GET still appends a bare ?. A null key or value
	 * throws, which doInBackground reports as a network error.
	 */
	private static String generateQuery(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(String.format("%s=%s",
					urlEncodeUTF8(entry.getKey().toString()),
					urlEncodeUTF8(entry.getValue().toString())
			));
		}
		return sb.toString();
	}

	public enum GTRequestMethod {
		GET, POST
	}

	public RequestTask(GTRequestMethod method, Map<String, String> params, RequestListener listener) {
		this.method = method;
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(String... strings) {
		HttpURLConnection connection = null;
		try {
			String url = strings[0];

			String query = generateQuery(params);
			if (method == GTRequestMethod.GET && query != null) {
				url += "?" + query;
			}

			URL urlObject = new URL(url);
			connection = (HttpURLConnection) urlObject.openConnection();
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setConnectTimeout(CONNECTION_TIMEOUT);

			// The method must be set before the output stream is opened, because opening it
			// commits the request.
			if (method == GTRequestMethod.POST) {
				connection.setRequestMethod("POST");
				if (query != null) {
					OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
					osw.write(query);
					osw.flush();
				}
			} else {
				connection.setRequestMethod("GET");
			}

			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				InputStreamReader streamReader = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(streamReader);
				StringBuilder jsonBuilder = new StringBuilder();

				try {
					String line;
					while ((line = reader.readLine()) != null) {
						jsonBuilder.append(line);
					}
				} finally {
					reader.close();
					streamReader.close();
				}

				// Lines are joined without separators before parsing. Text that is not a JSON
				// object is reported with the wrong-data code instead of the network one.
				JSONObject respJson = null;
				try {
					respJson = new JSONObject(jsonBuilder.toString());
				} catch (Throwable e){
					String errorDisplay = ErrorCode.WRONG_DATA_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.dataErrorMessage));
					listener.fail(new Error(errorDisplay));
					return null;
				}
				listener.success(respJson);
			} else {
				String errorDisplay = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
				listener.fail(new Error(errorDisplay));
			}
		} catch (Exception e) {
			// Any exception ends here as the generic network error, including a timeout after 30
			// seconds of connecting or reading. listener must be non-null, because every path
			// calls it without a check.
			String errorDisplay = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
			e.printStackTrace();
			listener.fail(new Error(errorDisplay));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
	}
}
