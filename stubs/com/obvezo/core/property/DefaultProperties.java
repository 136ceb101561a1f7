/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stores and returns what was set, in the order first set. */
public class DefaultProperties implements Properties {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void addProperty(String name, Object value) {
		values.put(name, value);
	}

	public void setProperty(String name, Object value) {
		values.put(name, value);
	}

	public Object getProperty(String name) {
		return values.get(name);
	}

	public Set<String> propertyNames() {
		return values.keySet();
	}
}
