/*
 * Serializable bag of event parameters kept in two insertion-ordered maps, one of strings and one
 * of arbitrary objects. Senders read the live maps through getStringMap and getObjectMap and merge
 * them. toString also lists a subclass's public fields through reflection.
 */
package com.welvaren.third.params;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventParams implements Serializable {
	private final Map<String, String> stringParams = new LinkedHashMap<>();

	/**
	 * Serializing needs every stored value here to be Serializable.
	 */
	private final Map<String, Object> objectParams = new LinkedHashMap<>();

	public EventParams() {
	}

	public void putString(String key, String value) {
		stringParams.put(key, value);
	}

	public void putObject(String key, Object value) {
		objectParams.put(key, value);
	}

	public String getString(String key) {
		// A missing key and a key stored with a null value both give an empty string.
		return stringParams.get(key) == null? "": stringParams.get(key);
	}

	public Object getObject(String key) {
		return objectParams.get(key);
	}

	public List<String> getStringKeys() {
		List<String> list = new ArrayList<>();
		list.addAll(stringParams.keySet());
		return list;
	}

	public List<String> getObjectKeys() {
		List<String> list = new ArrayList<>();
		list.addAll(objectParams.keySet());
		return list;
	}

	/**
	 * Shallow: the new maps share the same value objects, and the result is a plain EventParams
	 * even when called on a subclass.
	 */
	public EventParams copy() {
		EventParams p = new EventParams();
		p.copyFrom(this);
		return p;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	protected void copyFrom(EventParams params) {
		stringParams.putAll(params.stringParams);
		objectParams.putAll(params.objectParams);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(1024);
		s.append("=== ").append(this.getClass().getSimpleName()).append(" ===");
		if (this.getClass() != EventParams.class) {
			s.append("\n").append(fieldsToString());
		}
		if (stringParams.size() > 0) {
			s.append("\n").append(mapToString(stringParams));
		}
		if (objectParams.size() > 0) {
			s.append("\n").append(mapToString(objectParams));
		}
		return s.toString();
	}

	private String fieldsToString() {
		StringBuilder s = new StringBuilder(1024);
		// getFields returns public fields only, inherited ones included, so private subclass
		// fields are not listed.
		Field[] fields = this.getClass().getFields();
		String value;
		if (fields != null) {
			for (Field f : fields) {
				value = null;
				try {
					// Concatenation turns a null field value into "null"; only a failed read
					// leaves value null and skips the field.
					value = ""+ f.get(this);
				} catch (Exception e) {
					// ignore it
				}
				if (value != null) {
					s.append(f.getName()).append(" = ").append(value).append("\n");
				}
			}
		}
		return s.toString();
	}

	private String mapToString(Map<String, ?> map) {
		if (map == null) {
			return "null";
		}
		if (map.size() == 0) {
			return "[]";
		}
		StringBuilder s = new StringBuilder(1024);
		for (String k : map.keySet()) {
			s.append(k).append(" = ").append(""+ map.get(k)).append("\n");
		}
		return s.toString();
	}

	public Map<String, String> getStringMap() {
		// Returns the live map, so changes made by callers show up in this object.
		return stringParams;
	}

	public Map<String, Object> getObjectMap() {
		return objectParams;
	}
}
