/*
 * Ordered string parameters: the keys list records insertion order and position, and the Bundle
 * holds the values. Every mutator updates both so that positions and values stay in step.
 */
package com.welvaren.net;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class WelvarenParameters {

	private Bundle values = new Bundle();
	private List<String> keys = new ArrayList<String>();

	public void add(String key, String value) {
		// Re-adding a key overwrites its value but keeps its original position.
		if (keys.contains(key)) {
			values.putString(key, value);
		} else {
			keys.add(key);
			values.putString(key, value);
		}
	}

	public void remove(String key) {
		keys.remove(key);
		values.remove(key);
	}

	public void remove(int location) {
		// An out-of-range index throws from List.get, unlike getKey, which returns "".
		String key = keys.get(location);
		values.remove(key);
		keys.remove(key);
	}

	public int getLocation(String key) {
		if (keys.contains(key)) {
			// Returns -1 when the key is absent.
			return keys.indexOf(key);
		}
		return -1;
	}

	public String getKey(int location) {
		if (location >= 0 && location < keys.size()) {
			return keys.get(location);
		}
		return "";
	}

	public String getValue(String key) {
		return values.getString(key);
	}

	public String getValue(int location) {
		String key = keys.get(location);
		return values.getString(key);
	}

	public int size() {
		return keys.size();
	}

	public void addAll(WelvarenParameters parameters) {
		// Copies in the other instance's order; keys already present keep their position and take
		// the new value.
		for (int i = 0; i < parameters.size(); i++) {
			add(parameters.getKey(i), parameters.getValue(i));
		}
	}

	public void clear() {
		keys.clear();
		values.clear();
	}

	public Bundle getAll(){
		return values;
	}
}
