/*
 * Helpers shared by the tests. They load a sample description from example/ and let a test edit
 * its fields, properties or session in place. They then build the node through Workbench and run
 * the data model and generation steps as Workbench.run does, but without printing. Edits only take
 * effect if made before node(), because Workbench reads the description in its constructor.
 */
package com.obvezo.stp;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.spi.AslGenerationProvider;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.stp.example.Workbench;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: the sample nodes of example/, built and run as the workbench does. */
public class Nodes {
	/**
	 * A relative path, so the tests must run from the folder that holds example/.
	 */
	public static final File EXAMPLE = new File("example");

	public static JSONObject sample(String name) throws Exception {
		return (JSONObject) JSON.parse(new FileInputStream(new File(EXAMPLE, name)));
	}

	/**
	 * Finds the field entry by name; an unknown name throws IllegalArgumentException carrying that
	 * name.
	 */
	public static JSONObject field(JSONObject spec, String name) {
		for (Object field : (JSONArray) spec.get("fields"))
			if (name.equals(((JSONObject) field).get("name")))
				return (JSONObject) field;
		throw new IllegalArgumentException(name);
	}

	public static JSONObject properties(JSONObject spec) {
		return (JSONObject) spec.get("properties");
	}

	/** Appends a row to the node's aggrFields property. */
	public static void addAggrField(JSONObject spec, String fieldName, String aggrFunction) {
		// The sample must already hold an aggrFields array. The row uses the keys that
		// Workbench.value reads.
		JSONObject row = new JSONObject();
		row.put("fieldName", fieldName);
		row.put("aggrFunction", aggrFunction);
		((JSONArray) properties(spec).get("aggrFields")).add(row);
	}

	public static JSONObject session(JSONObject spec) {
		return (JSONObject) spec.get("session");
	}

	public static Workbench node(JSONObject spec) throws Exception {
		return new Workbench(spec, EXAMPLE);
	}

	/** The program text after the output data model and generation, or null with diagnostics. */
	public static String generate(Workbench node, List<Diagnostic> diagnostics) throws Exception {
		// The output data model is computed first, as in run; a failure here throws from this call
		// rather than becoming a diagnostic.
		node.getFeature().getDataModel();
		AslGenerationProvider generator = (AslGenerationProvider) node.getPeer();
		AslGenerationContext context = new AslGenerationContext();
		AslProgram program = new AslProgram();
		// Unlike run, the source function gets an empty config.
		AslFunction source = program.createAslFunction("source", new JSONObject(), null, null, null);
		generator.preAslGeneration(context, diagnostics);
		return generator.generateAsl(program, Collections.singletonList(source), context, diagnostics) == null ? null
				: program.toString();
	}

	/**
	 * Keeps only the messages, in their order, and drops severities so tests compare plain text.
	 */
	public static List<String> messages(List<Diagnostic> diagnostics) {
		List<String> messages = new ArrayList<String>();
		for (Diagnostic diagnostic : diagnostics)
			messages.add(diagnostic.getMessage());
		return messages;
	}
}
