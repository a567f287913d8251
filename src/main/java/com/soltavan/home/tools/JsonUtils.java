/*
 * Static helpers that parse a JSON string, or take a parsed JSONObject, and read one key. Instead
 * of throwing when parsing or reading fails, they print the stack trace and return a fallback:
 * null for objects, arrays, strings, Double and Long, 0 for int and true for boolean. Each String
 * overload parses the whole text again, so reading several keys costs one parse per key.
 */
package com.soltavan.home.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * Only JSONException is caught here and in the two getters below, so any other runtime
	 * exception reaches the caller.
	 */
	public static Double getDouble(String key,String json) throws Exception{
		Double _double = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			// isNull is true both for a missing key and for an explicit JSON null, so {"a":null}
			// and {} both yield null.
			if (!jsonObj.isNull(key)) {
				_double =  jsonObj.getDouble(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _double;
	}
	
	public static JSONObject getJSONObject(String json) throws Exception{
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	public static JSONObject getJSONObject(String key,String json) throws Exception{
		JSONObject jsonObj = null;
		try {
			JSONObject object = new JSONObject(json);
			if (!object.isNull(key)) {
				jsonObj =  object.getJSONObject(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	public static JSONArray getJSONArray(String key,String json) throws Exception{
		JSONArray jsonArray= null;
		try {
			JSONObject object = new JSONObject(json);
			if (!object.isNull(key)) {
				jsonArray =  object.getJSONArray(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	public static int getInt(String key,String json) throws Exception{
		// A missing or null key gives 0, which looks the same as a stored 0; checkHas or a Long
		// getter can tell the cases apart.
		int _int = 0;
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.isNull(key)) {
				_int =  jsonObj.getInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _int;
	}
	/**
	 * has() counts a key that maps to JSON null, so for {"a":null} this returns true while
	 * getString returns null.
	 */
	public static boolean checkHas(String key,String json) throws Exception{
		boolean has = false;
		try {
			JSONObject jsonObj = new JSONObject(json);
			has =  jsonObj.has(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return has;
	}
	
	public static String getString(String key,String json) throws Exception{
		String str = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.isNull(key)) {
				str =  jsonObj.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public static String getString(String key,JSONObject object) throws Exception{
		String str = null;
		try {
			// A null object throws NullPointerException here, which the broad catch absorbs, so
			// the method returns null.
			if (!object.isNull(key)) {
				str =  object.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public static boolean getBoolean(String key,JSONObject object) throws Exception{
		// Defaults to true, so a missing, null or non-boolean value reads as true.
		boolean bool = true;
		try {
			if (!object.isNull(key)) {
				bool =  object.getBoolean(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}
	
	public static Long getLong(String key,JSONObject object) throws Exception{
		Long _long = null;
		try {
			if (!object.isNull(key)) {
				_long =  object.getLong(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _long;
	}
	
	public static Long getLong(String key,String json) throws Exception{
		Long _long = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.isNull(key)) {
				_long =  jsonObj.getLong(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _long;
	}
}
