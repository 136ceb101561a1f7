/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers;

import com.ibm.json.java.JSONObject;

/** A named container at a server path. */
public class AslContainer {
	private final String name;
	private final String path;

	AslContainer(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("path", path);
		return json;
	}
}
