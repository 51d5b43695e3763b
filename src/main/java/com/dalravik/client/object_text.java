/*
 * Wraps a single package-private string behind a read-only getter.
 */
package com.dalravik.client;

public class object_text {
	String speechtext;

	public String getSpeechText() {
		return speechtext;
	}
}
