/*
 * Tests the STP scoring node built from the stp-score.json sample: the fields it adds to the
 * output data model, the scoring program it generates, and the errors it raises when the spec no
 * longer matches the build. requiredFieldMessage asks for the output data model, which is where
 * missing required fields are reported. It returns the PaswRuntimeException's message, or null
 * when nothing is thrown. The coordinate-system test instead reads the diagnostics from a
 * generation that returns null.
 */
package com.obvezo.stp.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.PaswRuntimeException;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.stp.Nodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class STPScorePeerTest {
	/**
	 * Catches only PaswRuntimeException, so any other failure while the data model is built still
	 * fails the test.
	 */
	private static String requiredFieldMessage(JSONObject spec) throws Exception {
		try {
			Nodes.node(spec).getFeature().getDataModel();
		} catch (PaswRuntimeException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void addsTheScoreFieldsAndGeneratesTheScoringProgram() throws Exception {
		DataModel output = Nodes.node(Nodes.sample("stp-score.json")).getFeature().getDataModel();
		// Each prefix names a real output field for the target Temperature, for example
		// $STP-Temperature and $STPLCI-Temperature.
		for (String prefix : Arrays.asList("$STP-", "$STPVAR-", "$STPLCI-", "$STPUCI-"))
			assertEquals(StorageType.real, output.getField(prefix + "Temperature").getFieldStorage());

		// A second node from the same sample is generated; its diagnostics list is not checked.
		String program = Nodes.generate(Nodes.node(Nodes.sample("stp-score.json")), new ArrayList<Diagnostic>());
		// Location is copied to Location__original on the way in and restored from it at 145, so
		// the original location values come back under their own name.
		assertTrue(program.contains("\"Location__original\" : \"x.`Location`\""));
		assertTrue(program.contains("\"function\" : \"stemdp:scoring\""));
		assertTrue(program.contains("\"function\" : \"stp:score\""));
		assertTrue(program.contains("\"confidenceLevel\" : 95.0"));
		assertTrue(program.contains("\"Location\" : \"x.`Location__original`\""));
	}

	@Test
	public void eachMissingRequiredFieldIsReported() throws Exception {
		// The spec is changed step by step and never reset, so each assertion sees every rename
		// made so far.
		JSONObject spec = Nodes.sample("stp-score.json");
		Nodes.field(spec, "Rain").put("name", "Snow");
		Nodes.field(spec, "Region").put("name", "Area");
		// Both renamed input fields are listed together in one message, in spec order.
		assertEquals("The input fields [Rain, Region] used to build the model are missing from the input data.",
				requiredFieldMessage(spec));
		// Once Location is also missing, only the location message is given, so it takes
		// precedence over the missing inputs.
		Nodes.field(spec, "Location").put("name", "Place");
		assertEquals("The location field Location used to build the model is missing from the input data.",
				requiredFieldMessage(spec));
		// With Date missing too, the time field's message replaces the location message.
		Nodes.field(spec, "Date").put("name", "Day");
		assertEquals("The time field Date used to build the model is missing from the input data.",
				requiredFieldMessage(spec));
	}

	@Test
	public void aCoordinateSystemMismatchStopsScoring() throws Exception {
		JSONObject spec = Nodes.sample("stp-score.json");
		// Turning off useCoordinateSystem in the session creates the mismatch between the Location
		// field and the stream.
		Nodes.session(spec).put("useCoordinateSystem", false);
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();

		assertNull(Nodes.generate(Nodes.node(spec), diagnostics));
		// Exactly one message is expected, so no other diagnostic may accompany the mismatch.
		assertEquals(Arrays.asList(
				"The coordinate system of field Location does not match the coordinate system of the stream."),
				Nodes.messages(diagnostics));
	}
}
