/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.spss.ae.aslhelpers.impl.AslExpressionOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A program for the analytic server: its steps in the order they were created. */
public class AslProgram {
	private final List<AslFunction> functions = new ArrayList<AslFunction>();

	public List<AslFunction> getFunctions() {
		return Collections.unmodifiableList(functions);
	}

	public AslFunction createAslFunction(String name, JSONObject config, AslFunction input) {
		return createAslFunction(name, config, null, null, input);
	}

	public AslFunction createAslFunction(String name, JSONObject config, List<AslContainer> inputContainers,
			List<AslContainer> outputContainers, AslFunction input) {
		AslFunctionParameter.Factory factory = AslFunctionParameter.FactoryInstance.getFactory();
		List<AslFunctionParameter> parameters = new ArrayList<AslFunctionParameter>();
		if (input != null)
			parameters.add(factory.createInputs(Collections.singletonMap("input", input), false));
		parameters.add(factory.createJson(config, false));
		parameters.add(factory.createContainers(inputContainers, false, false));
		parameters.add(factory.createContainers(outputContainers, false, true));
		return createAslFunctionGeneral(name, parameters.toArray(new AslFunctionParameter[0]));
	}

	public AslFunction createAslFunctionGeneral(String name, AslFunctionParameter[] parameters) {
		AslFunction function = new AslFunction("f" + (functions.size() + 1), name);
		Collections.addAll(function.parameters, parameters);
		functions.add(function);
		return function;
	}

	public AslFieldDerive createAslFieldDerive(String fieldName, AslExpression expression) {
		return new AslFieldDerive(fieldName, expression);
	}

	public AslFunction createAslFunctionDeriveFields(AslFieldDerive derive, AslFunction input) {
		JSONObject config = new JSONObject();
		config.put(derive.fieldName, String.valueOf(derive.expression));
		return createAslFunction("deriveFields", config, input);
	}

	public AslContainer createContainer(String name, String path, boolean relative) {
		return new AslContainer(name, path);
	}

	/** function runs after dependsOn. */
	public void addDependency(AslFunction function, AslFunction dependsOn) {
		function.dependencies.add(dependsOn);
	}

	public AslExpression createAslExpression(String format, AslExpression[] arguments) {
		return new AslExpressionOperator(format, arguments);
	}

	public AslExpression createAslExpressionParameterName(final String name) {
		return new AslExpression() {
			@Override
			public String toString() {
				return name;
			}
		};
	}

	public AslExpression createAslExpressionNullValue() {
		return new AslExpression() {
			@Override
			public String toString() {
				return "null";
			}
		};
	}

	/** The program as JSON: one object per step, in order. */
	@Override
	public String toString() {
		JSONArray json = new JSONArray();
		for (AslFunction function : functions)
			json.add(function.toJSON());
		return json.toString();
	}
}
