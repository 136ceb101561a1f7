/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One step of the program: a named function, its parameters and what it depends on. */
public class AslFunction {
	private final String id;
	private final String name;
	final List<AslFunctionParameter> parameters = new ArrayList<AslFunctionParameter>();
	final List<AslFunction> dependencies = new ArrayList<AslFunction>();
	private final List<String> outputFiles = new ArrayList<String>();

	AslFunction(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	/** Declares a file that this step writes. */
	public void registerOutputFile(String path) {
		outputFiles.add(path);
	}

	/**
	 * Each path this step writes, with the name of what it writes there: the output container's
	 * name, or for a written file the resource id of its config's metadata.
	 */
	public Map<String, String> getOutputs() {
		Map<String, String> outputs = new LinkedHashMap<String, String>();
		Object resourceId = null;
		for (AslFunctionParameter parameter : parameters) {
			if (parameter.kind.equals("outputContainers"))
				for (AslContainer container : parameter.containers)
					outputs.put(container.getPath(), container.getName());
			if (parameter.value instanceof JSONObject && ((JSONObject) parameter.value).get("metadata") instanceof Map)
				resourceId = ((Map<?, ?>) ((JSONObject) parameter.value).get("metadata")).get("resourceId");
		}
		for (String path : outputFiles)
			outputs.put(path, resourceId != null ? resourceId.toString() : path.substring(path.lastIndexOf('/') + 1));
		return outputs;
	}

	JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("function", name);
		for (AslFunctionParameter parameter : parameters)
			if (!parameter.kind.endsWith("Containers") || !parameter.containers.isEmpty())
				json.put(parameter.kind, parameter.render());
		if (!dependencies.isEmpty()) {
			JSONArray after = new JSONArray();
			for (AslFunction dependency : dependencies)
				after.add(dependency.getId());
			json.put("runsAfter", after);
		}
		if (!outputFiles.isEmpty())
			json.put("outputFiles", new ArrayList<Object>(outputFiles));
		return json;
	}
}
