/* Stand-in for the host's JSON classes, written from the plug-in's calls; parsing and printing are handed to Jackson. */
package com.ibm.json.java;

import java.util.LinkedHashMap;

public class JSONObject extends LinkedHashMap<String, Object> {
	@Override
	public String toString() {
		return JSON.serialize(this);
	}
}
