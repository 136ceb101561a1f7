/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.aeintegration.framework;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Gives temp paths on the analytic server, uploads containers there and turns settings into JSON. */
public class AslGenerationContext {
	private int tempPathCount = 0;
	private final Map<String, Container> uploads = new LinkedHashMap<String, Container>();

	public ASPathRelative createTempRelativePath() {
		return new ASPathRelative("temp/path" + (++tempPathCount));
	}

	public void uploadContainer(Container container, ASPathRelative path) {
		uploads.put(path.asString(), container);
	}

	/** What was uploaded, by path. */
	public Map<String, Container> getUploads() {
		return uploads;
	}

	/** One entry per property: an enum by its label, a list item by item, anything else as it is. */
	public JSONObject createJSONConfig(Properties properties) {
		JSONObject config = new JSONObject();
		for (String name : properties.propertyNames())
			config.put(name, toJSON(properties.getProperty(name)));
		return config;
	}

	private static Object toJSON(Object value) {
		if (value instanceof CFEnum)
			return ((CFEnum) value).getLabel();
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value)
				array.add(toJSON(item));
			return array;
		}
		return value instanceof Number || value instanceof Boolean || value == null ? value : value.toString();
	}
}
