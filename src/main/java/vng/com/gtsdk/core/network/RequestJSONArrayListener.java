/*
 * Callback pair for Request.postReturnObject, which delivers an untyped body.
 */
package vng.com.gtsdk.core.network;

public interface RequestJSONArrayListener {
	void success(Object data);
	void fail(Error error);
}
