// Replacement for the com.android.http request library's parameter map, written from this app's callers;
// RequestManager sends it as a form body (Volley form-encodes getParams).
package com.android.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestMap {
	final Map<String, String> params = new LinkedHashMap<String, String>();

	public RequestMap(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		params.put(key, value);
	}
}
