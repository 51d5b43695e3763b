/*
 * Callback pair used by Request and RequestTask for JSON object responses.
 */
package vng.com.gtsdk.core.network;

import org.json.JSONObject;

public interface RequestListener {
	void success(JSONObject data);
	void fail(Error error);
}
