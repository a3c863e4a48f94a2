/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): the objects of a
 * GraphMultiResult; users are the only ones asked for.
 */
package com.facebook.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GraphObjectList {
	private final JSONArray array;

	GraphObjectList(JSONArray array) {
		this.array = array;
	}

	public <T> List<T> castToListOf(Class<T> graphObjectClass) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(graphObjectClass.cast(new GraphUser(array.optJSONObject(i))));
		}
		return list;
	}
}
