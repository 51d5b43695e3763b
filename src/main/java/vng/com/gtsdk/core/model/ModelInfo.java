/*
 * Base class for models that are saved as JSON text; subclasses override toJson.
 */
package vng.com.gtsdk.core.model;

import vng.com.gtsdk.core.helper.Utils;

/**
 * Base model
 */
public class ModelInfo {
	/**
	 * The argument is ignored here; subclasses parse the text themselves.
	 */
	public ModelInfo(String json) {
	}

	public ModelInfo() {
	}

	/**
	 * Any subclass that gets serialized must override this. The base version hands an exception to
	 * Utils.throwException and returns null.
	 */
	public String toJson() {
		Utils.throwException(new Exception("ModelInfo.toJson() method need override"));
		return null;
	}
}
