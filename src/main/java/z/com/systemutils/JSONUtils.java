/*
 * Converts JSON text into HashMap and ArrayList structures. There are three public entry points:
 * an object holding rows, a bare array, and a single object. All three use toList and toMap, which
 * convert one level only and turn JSONObject.NULL into Java null.
 */
package z.com.systemutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON字符串转换成List、Map。JSON null becomes Java null. On text that is not JSON (such as
 * AsynPost's "2" and "3", which list pages pass on to parsing) the list methods return an empty
 * list and getObjfromJson returns null.
 */
public class JSONUtils {

	/**
	 * 读取 {"total":n,"rows":[{...},...]} 中的rows，没有rows时返回空集合
	 */
	public static ArrayList<HashMap<String, Object>> getListfromJsonRows(String s) {
		try {
			JSONObject jo = new JSONObject(s);
			// optJSONArray also returns null when rows exists but is not an array, so that case
			// gives an empty list as well.
			JSONArray rows = jo.optJSONArray("rows");
			if (rows == null) {
				return new ArrayList<HashMap<String, Object>>();
			}
			// If any element of rows is not an object, getJSONObject throws and the whole result
			// becomes an empty list, not a partial one.
			return toList(rows);
		} catch (JSONException e) {
			return new ArrayList<HashMap<String, Object>>();
		}
	}

	/**
	 * 读取 [{...},{...}] 形式的数组
	 */
	public static ArrayList<HashMap<String, Object>> getListfromJsonStr(String s) {
		try {
			return toList(new JSONArray(s));
		} catch (JSONException e) {
			return new ArrayList<HashMap<String, Object>>();
		}
	}

	/**
	 * 读取一个对象。值为对象数组时转换成ArrayList&lt;HashMap&gt;(只转换这一层，里面的值保持原样，
	 * 如JSONArray)；其他值保持原样
	 */
	public static HashMap<String, Object> getObjfromJson(String s) {
		try {
			JSONObject jo = new JSONObject(s);
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = jo.get(key);
				// An empty array passes isArrayOfObjects and becomes an empty ArrayList. A mixed
				// array such as [1,{}] stays a JSONArray.
				if (value instanceof JSONArray && isArrayOfObjects((JSONArray) value)) {
					map.put(key, toList((JSONArray) value));
				} else {
					map.put(key, plain(value));
				}
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	private static boolean isArrayOfObjects(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			if (!(ja.opt(i) instanceof JSONObject)) {
				return false;
			}
		}
		return true;
	}

	/** 对象数组 → ArrayList，每个对象 → HashMap(值保持原样) */
	private static ArrayList<HashMap<String, Object>> toList(JSONArray ja) throws JSONException {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < ja.length(); i++) {
			list.add(toMap(ja.getJSONObject(i)));
		}
		return list;
	}

	private static HashMap<String, Object> toMap(JSONObject jo) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, plain(jo.get(key)));
		}
		return map;
	}

	private static Object plain(Object value) {
		// Nested JSONObject and JSONArray values pass through unchanged, so callers may still
		// receive them.
		return value == JSONObject.NULL ? null : value;
	}
}
