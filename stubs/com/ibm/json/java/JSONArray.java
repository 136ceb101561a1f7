/* Stand-in for the host's JSON classes, written from the plug-in's calls; parsing and printing are handed to Jackson. */
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
	@Override
	public String toString() {
		return JSON.serialize(this);
	}
}
