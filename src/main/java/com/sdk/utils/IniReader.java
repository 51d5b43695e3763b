/*
 * Loads an INI-style text file, from the app's assets or from a filesystem path, into a map from
 * section name to Properties, and answers lookups against it. The constructor reads every line
 * once, and parsing relies on the transient fields that hold the section being filled, so a line
 * only means something in file order. getListValues turns numbered keys such as language_title_0
 * and language_title_1 into one map per index with the suffix removed. SnailAlertDialog and
 * SnailLanguage take lists in that shape.
 */
package com.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class IniReader {
	/**
	 * Maps each section name to its key/value pairs; it is filled only during construction.
	 */
	protected HashMap<String, Properties> sections = new HashMap<String, Properties>();
	private transient String currentSecion;
	private transient Properties properties;

	public IniReader(Context context, String filename, boolean bIsPkgFile) throws IOException {
		BufferedReader reader;
		// True reads the file from the packaged assets; false treats filename as a filesystem
		// path.
		if (bIsPkgFile) {
			InputStream iStream = context.getAssets().open(filename);
			InputStreamReader in = new InputStreamReader(iStream);
			reader = new BufferedReader(in);
		} else {
			reader = new BufferedReader(new FileReader(filename));
		}
		read(reader);
		reader.close();
	}

	protected void read(BufferedReader reader) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			parseLine(line);
		}
	}

	private void parseLine(String line) {
		line = line.trim();
		// A header must be the whole trimmed line in brackets, e.g. "[FreeMemory]" selects section
		// FreeMemory; a repeated header replaces the earlier section with a fresh empty one.
		if (line.matches("\\[.*\\]")) {
			currentSecion = line.replaceFirst("\\[(.*)\\]", "$1");
			properties = new Properties();
			sections.put(currentSecion, properties);
		} else if (line.matches(".*=.*")) {
			// Key/value lines before any header are dropped. Splitting is at the first '=', so
			// "a=b=c" gives key a and value b=c; spaces around '=' stay in the key and value, and
			// a repeated key keeps its last value.
			if (properties != null) {
				int i = line.indexOf('=');
				String name = line.substring(0, i);
				String value = line.substring(i + 1);
				properties.setProperty(name, value);
			}
		}
	}

	/**
	 * Returns null when either the section or the key is absent.
	 */
	public String getValue(String section, String name) {
		Properties p = sections.get(section);
		if (p == null) {
			return null;
		}
		return p.getProperty(name);
	}

	public List<HashMap<String, String>> getListValues(String section, int count) {
		Properties p = sections.get(section);
		List<HashMap<String, String>> snailLanguages = new ArrayList<HashMap<String, String>>();
		// Bucket i gets every key whose text contains the digits of i; with count 2,
		// language_title_0 lands in bucket 0 and language_title_1 in bucket 1.
		for (int i = 0; i < count; i++) {
			Iterator<Map.Entry<Object, Object>> itr = p.entrySet().iterator();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			while (itr.hasNext()) {
				Map.Entry<Object, Object> entry = itr.next();
				if (entry.getKey().toString().contains(String.valueOf(i))) {
					hashMap.put(entry.getKey().toString(), entry.getValue().toString());
				}
			}
			snailLanguages.add(hashMap);
		}
		return transLocals(snailLanguages);
	}

	/**
	 * 将带序号后缀的键转换为统一的语言字段
	 */
	private List<HashMap<String, String>> transLocals(List<HashMap<String, String>> lanuages) {
		List<HashMap<String, String>> snailLanguages = new ArrayList<HashMap<String, String>>();
		if (lanuages != null && lanuages.size() > 0) {
			for (int i = 0; i < lanuages.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Bucket i is read only through keys ending in _i, so each output map holds the
				// seven fixed field names, with null for any the file lacks.
				map.put("language_package", lanuages.get(i).get("language_package_" + i));
				map.put("language_title", lanuages.get(i).get("language_title_" + i));
				map.put("language_name", lanuages.get(i).get("language_name_" + i));
				map.put("language_header", lanuages.get(i).get("language_header_" + i));
				map.put("language_ok", lanuages.get(i).get("language_ok_" + i));
				map.put("language_cancel", lanuages.get(i).get("language_cancel_" + i));
				map.put("language_prefix", lanuages.get(i).get("language_prefix_" + i));
				snailLanguages.add(map);
			}
		}
		return snailLanguages;
	}
}
