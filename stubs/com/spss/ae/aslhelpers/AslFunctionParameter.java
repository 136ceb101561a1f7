/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One parameter of a function: its inputs, a raw text, a JSON config, or containers. */
public class AslFunctionParameter {
	final String kind;
	final Object value;
	final Map<String, AslFunction> inputs = new LinkedHashMap<String, AslFunction>();
	final List<AslContainer> containers = new ArrayList<AslContainer>();

	private AslFunctionParameter(String kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	Object render() {
		if (!inputs.isEmpty()) {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, AslFunction> input : inputs.entrySet())
				json.put(input.getKey(), input.getValue().getId());
			return json;
		}
		if (value != null)
			return value;
		JSONArray json = new JSONArray();
		for (AslContainer container : containers)
			json.add(container.toJSON());
		return json;
	}

	public interface Factory {
		AslFunctionParameter createInputs(Map<String, AslFunction> inputs, boolean named);

		AslFunctionParameter createRaw(String text, boolean quoted);

		AslFunctionParameter createJson(JSONObject config, boolean optional);

		AslFunctionParameter createContainers(List<AslContainer> containers, boolean optional, boolean output);
	}

	public static class FactoryInstance implements Factory {
		private static final Factory FACTORY = new FactoryInstance();

		public static Factory getFactory() {
			return FACTORY;
		}

		public AslFunctionParameter createInputs(Map<String, AslFunction> inputs, boolean named) {
			AslFunctionParameter parameter = new AslFunctionParameter("inputs", null);
			parameter.inputs.putAll(inputs);
			return parameter;
		}

		public AslFunctionParameter createRaw(String text, boolean quoted) {
			return new AslFunctionParameter("raw", text);
		}

		public AslFunctionParameter createJson(JSONObject config, boolean optional) {
			return new AslFunctionParameter("config", config);
		}

		public AslFunctionParameter createContainers(List<AslContainer> containers, boolean optional, boolean output) {
			AslFunctionParameter parameter = new AslFunctionParameter(output ? "outputContainers" : "inputContainers", null);
			if (containers != null)
				parameter.containers.addAll(containers);
			return parameter;
		}
	}
}
