/*
 * Carries location and language data for the player's IP address. It is built from a JSONObject or
 * from JSON text, and toJson writes all six fields back out as JSON text.
 */
package vng.com.gtsdk.core.model;

import org.json.JSONObject;

import vng.com.gtsdk.core.helper.Utils;

public class IPInfo extends ModelInfo {
	public String country, country_code, country_login, country_language, default_lang, flag;

	public IPInfo() {
	}

	/**
	 * Only country is required here. Every other key defaults to empty text, and a missing country
	 * or any other failure is passed to Utils.throwException.
	 */
	public IPInfo(JSONObject json) {
		try {
			country = json.getString("country");
			country_code = json.optString("country_code", "");
			country_login = json.optString("country_login", "");
			// default_lang is read first because it is the fallback for country_language, e.g.
			// {"country":"x","default_lang":"en"} gives country_language "en".
			default_lang = json.optString("default_lang", "");
			country_language = json.optString("country_language", default_lang);
			flag = json.optString("flag", "");
		} catch (Exception e) {
			Utils.throwException(e);
		}
	}

	/**
	 * Stricter than the JSONObject form: country, country_language and flag must all be present,
	 * and country_language does not fall back to default_lang.
	 */
	public IPInfo(String json) {
		super(json);
		try {
			JSONObject fbJSON = new JSONObject(json);
			country = fbJSON.getString("country");
			country_code = fbJSON.optString("country_code", "");
			country_login = fbJSON.optString("country_login", "");
			country_language = fbJSON.getString("country_language");
			default_lang = fbJSON.optString("default_lang", "");
			flag = fbJSON.getString("flag");
		} catch (Exception e) {
			Utils.throwException(e);
		}
	}

	@Override
	public String toJson() {
		// Every field is written as a quoted string, so a null field comes out as the quoted text
		// "null".
		String json = "{\"country\":\"" + country + "\"," +
				"\"country_language\":\"" + country_language + "\"," +
				"\"default_lang\":\"" + default_lang + "\"," +
				"\"flag\":\"" + flag + "\"," +
				"\"country_code\":\"" + country_code + "\"," +
				"\"country_login\":\"" + country_login + "\"}";
		return json;
	}
}
