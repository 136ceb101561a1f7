/*
 * Tests the STP build node by printing what a run produced and matching substrings of that text,
 * or by checking the generated program and diagnostics after the spec is edited. runWithFeatures
 * copies the example server folder's files into a temporary folder and writes a GeoJSON.json built
 * from the given feature properties, so the location-label rules see exactly those features.
 * Workbench then runs the stp-build.json sample against that folder. The other tests change one
 * field of the sample spec and generate directly. When a diagnostic stops generation, generate
 * returns null and the messages are read from the diagnostics list.
 */
package com.obvezo.stp.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.stp.Nodes;
import com.obvezo.stp.example.Workbench;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class STPPeerTest {
	/**
	 * Each test gets a fresh root, so the "stp-server" folder made in runWithFeatures never
	 * clashes with one made by an earlier test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs the build sample against a server folder whose GeoJSON holds the given features. */
	private String runWithFeatures(String... features) throws Exception {
		File server = folder.newFolder("stp-server");
		// Only plain files are copied; subfolders of the example server folder are left out.
		for (File file : new File(Nodes.EXAMPLE, "stp-server").listFiles())
			if (file.isFile())
				Files.copy(file.toPath(), new File(server, file.getName()).toPath());
		// Two features such as {"City": "Avon"} and {"City": "Brent"} become {"source": {"value":
		// {"features": [{"properties": {"City": "Avon"}},{"properties": {"City": "Brent"}}]}}},
		// with the comma added only before the second and later items.
		StringBuilder json = new StringBuilder("{\"source\": {\"value\": {\"features\": [");
		for (int i = 0; i < features.length; i++)
			json.append(i == 0 ? "" : ",").append("{\"properties\": ").append(features[i]).append('}');
		// Written after the copy, so it replaces any GeoJSON.json taken from the example folder,
		// because Files.write truncates an existing file.
		Files.write(new File(server, "GeoJSON.json").toPath(), json.append("]}}}").toString().getBytes("UTF-8"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The Workbench is given the temporary root, where the stp-server folder was just made;
		// the stream flushes on every write and uses UTF-8 so the text decodes back unchanged.
		new Workbench(Nodes.sample("stp-build.json"), folder.getRoot()).run(new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	@Test
	public void buildsTheProgramAndAttachesWhatTheServerWrote() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Runs the node itself, without Workbench or a server folder prepared by runWithFeatures.
		Nodes.node(Nodes.sample("stp-build.json")).run(new PrintStream(out, true, "UTF-8"));
		String run = out.toString("UTF-8");

		// The escapes match printed text in which the raw value is itself a quoted string: "raw" :
		// "\"stemdp:dp\"".
		assertTrue(run.contains("\"raw\" : \"\\\"stemdp:dp\\\"\""));
		assertTrue(run.contains("\"function\" : \"stp:stp\""));
		assertTrue(run.contains("\"function\" : \"OutputComponent:STPOutputComponent\""));
		assertTrue(run.contains("outputItems: [locale, stp/review/specifications,"));
		assertTrue(run.contains("stp/interpretation/testsOfSpatialCovariance/testOfDecay"));
		// The ssMap output item carries GeoJSON as an external source, which ties the server's
		// written GeoJSON to the output.
		assertTrue(run.contains("item=stp/interpretation/ssMapWithRelatedTable/ssMap, height=null, width=null, actions=[], externalSources=[GeoJSON]"));
		assertTrue(run.contains("containers: [TimeIndexGenerationRule, PMML, StatXML, Output, GeoJSON]"));
	}

	@Test
	public void threeCoordinateGeoDataIsBuiltAsThreeD() throws Exception {
		JSONObject spec = Nodes.sample("stp-build.json");
		((JSONObject) Nodes.field(spec, "Location").get("geo")).put("coordinates", 3);
		String program = Nodes.generate(Nodes.node(spec), new ArrayList<Diagnostic>());

		assertTrue(program.contains("\"coordinateType\" : \"THREE_D\""));
		assertTrue(program.contains("\"locationFieldList\" : [ \"Location__u\", \"Location__v\", \"Location__w\" ]"));
	}

	@Test
	public void moreThanFiveHundredLocationsFail() throws Exception {
		// 501 features with distinct City labels, one past the 500-location limit that the error
		// states.
		String[] features = new String[501];
		for (int i = 0; i < features.length; i++)
			features[i] = "{\"City\": \"c" + i + "\", \"max_City\": \"c" + i + "\"}";
		String run = runWithFeatures(features);

		assertTrue(run.contains("ERROR: The location label field City gives more than 500 locations"));
		// With the error, no output items are printed, so the build stops before output is
		// attached.
		assertFalse(run.contains("outputItems: [locale"));
	}

	@Test
	public void aLabelNamingTwoLocationsFails() throws Exception {
		// Two features with the same label Avon make one label name two locations.
		String run = runWithFeatures("{\"City\": \"Avon\", \"max_City\": \"Avon\"}",
				"{\"City\": \"Avon\", \"max_City\": \"Avon\"}");

		assertTrue(run.contains("ERROR: The label Avon of field City names more than one location."));
	}

	@Test
	public void aLocationWithTwoLabelsFails() throws Exception {
		// A single feature whose City and max_City differ gives one location two labels.
		String run = runWithFeatures("{\"City\": \"Avon\", \"max_City\": \"Brent\"}");

		assertTrue(run.contains("ERROR: The location label field City gives one location more than one label."));
	}

	@Test
	public void aBadFieldStopsGenerationWithTheNodesMessage() throws Exception {
		JSONObject spec = Nodes.sample("stp-build.json");
		// Giving the target field Temperature string storage is the bad field.
		Nodes.field(spec, "Temperature").put("storage", "string");
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();

		// The null program shows generation stopped, and the node's message is among the collected
		// diagnostics.
		assertEquals(null, Nodes.generate(Nodes.node(spec), diagnostics));
		assertTrue(Nodes.messages(diagnostics).contains("The target field must have integer or real storage."));
	}
}
