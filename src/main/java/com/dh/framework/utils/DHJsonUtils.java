package com.dh.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class DHJsonUtils {

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static JSONObject fromJson(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Fills the class's fields by their declared names; null when the text does not parse.
	 */
	public static <T> T fromJson(String text, Class<T> clazz) {
		try {
			// Gson returns null for null or empty text. Malformed text raises JsonSyntaxException,
			// which is a JsonParseException.
			return new Gson().fromJson(text, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
