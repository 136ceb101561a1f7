/*
 * Tests the time intervals node end to end on the time-intervals.json sample, often edited before
 * the node is built. Data model checks go through the feature, while program checks search the
 * generated text for fragments. Those fragments include the printer's exact spacing, line breaks
 * and six-space indentation, so a change in program printing breaks them. Each failure case
 * expects generation to return null with exactly one message.
 */
package com.obvezo.stp.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONObject;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.stp.Nodes;
import com.obvezo.stp.common.ASTimeIntervalAggrASLHelper;
import com.obvezo.stp.common.AggrgateASLHelper;
import com.spss.ae.aslhelpers.AslProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ASTimeIntervalPeerTest {
	@Test
	public void replacesTheTimeFieldAndAggregatesTheOthers() throws Exception {
		JSONObject spec = Nodes.sample("time-intervals.json");
		DataModel output = Nodes.node(spec).getFeature().getDataModel();
		assertEquals(StorageType.date, output.getField("Date_week").getFieldStorage());
		assertFalse(output.containsField("Date"));
		assertEquals(StorageType.real, output.getField("Sales").getFieldStorage());

		String program = Nodes.generate(Nodes.node(spec), new ArrayList<Diagnostic>());
		assertTrue(program.contains("\"Date_week\" : \"date("));
		assertTrue(program.contains("\"input\" : \"Date_week\",\n      \"function\" : \"key\""));
		assertTrue(program.contains("\"input\" : \"Store\",\n      \"function\" : \"key\""));
		assertTrue(program.contains("\"input\" : \"Sales\",\n      \"function\" : \"mean\""));
		assertTrue(program.contains("\"fields\" : [ \"Store\", \"Date_week\", \"Sales\", \"Promo\", \"Category\" ]"));
	}

	@Test
	public void aPrefixGoesBeforeTheTimeFieldName() throws Exception {
		JSONObject spec = Nodes.sample("time-intervals.json");
		// With the prefix flag, the extension that forms Date_week goes in front instead, giving
		// _weekDate.
		Nodes.properties(spec).put("astimeinterval.nameExtensionIsPrefix", true);
		assertTrue(Nodes.node(spec).getFeature().getDataModel().containsField("_weekDate"));
	}

	@Test
	public void aStringTimeFieldGivesTheNodesMessage() throws Exception {
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
		assertNull(Nodes.generate(Nodes.node(Nodes.sample("bad-time-field.json")), diagnostics));
		assertEquals(Arrays.asList("The time field must have integer, date, time or timestamp storage."),
				Nodes.messages(diagnostics));
	}

	@Test
	public void anUnsetDimensionListLeavesNoKeyAndIsReported() throws Exception {
		JSONObject spec = Nodes.sample("time-intervals.json");
		// Without a dimension list, the output model still builds (with Date_week but no Store),
		// and only generation reports the missing list.
		Nodes.properties(spec).remove("astimeinterval.dimensionFieldList");
		DataModel output = Nodes.node(spec).getFeature().getDataModel();
		assertTrue(output.containsField("Date_week"));
		assertFalse(output.containsField("Store"));

		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
		assertNull(Nodes.generate(Nodes.node(spec), diagnostics));
		assertEquals(Arrays.asList("Select the dimension fields."), Nodes.messages(diagnostics));
	}

	/**
	 * The same helper is initialised twice, the second time with Promo as the only aggregated
	 * field.
	 */
	@Test
	public void aSecondInitialisationKeepsNoEarlierField() throws Exception {
		JSONObject spec = Nodes.sample("time-intervals.json");
		FeatureImpl feature = Nodes.node(spec).getFeature();
		DataModel input = feature.getInputDataModelProvider().getDataModel();
		DefaultProperties properties = (DefaultProperties) feature.getProperties();
		AggrgateASLHelper helper = new ASTimeIntervalAggrASLHelper();
		helper.initRequiredValues(input, properties, false);
		properties.addProperty("astimeinterval.aggrFieldList", Arrays.asList("Promo"));
		helper.initRequiredValues(input, properties, false);
		AslProgram program = new AslProgram();
		helper.aggregate(program, program.createAslFunction("source", new JSONObject(), null, null, null), null);

		String text = program.toString();
		// indexOf equals lastIndexOf only when the Promo_Numeric derive appears at most once (both
		// are -1 if absent). The missing Sales input shows the first initialisation's fields are
		// gone.
		assertEquals(text.indexOf("\"Promo_Numeric\" : \"if"), text.lastIndexOf("\"Promo_Numeric\" : \"if"));
		assertFalse(text.contains("\"input\" : \"Sales\""));
	}

	@Test
	public void flagFieldsAggregateAsNumbersAndComeBackAsFlags() throws Exception {
		String program = Nodes.generate(Nodes.node(Nodes.sample("time-intervals.json")), new ArrayList<Diagnostic>());
		// A flag is turned into a number (Y gives 1), aggregated with max and turned back into Y
		// when the maximum is 1.
		assertTrue(program.contains("\"Promo_Numeric\" : \"if ((! isNull((x.`Promo` == \\\"Y\\\"))) and (x.`Promo` == \\\"Y\\\")) then 1 elseif"));
		assertTrue(program.contains("\"input\" : \"Promo_Numeric\",\n      \"function\" : \"max\""));
		assertTrue(program.contains("\"Promo\" : \"if ((! isNull((x.`Promo_Numeric` == 1))) and (x.`Promo_Numeric` == 1)) then \\\"Y\\\""));
	}

	@Test
	public void modeKeepsTheListAndTakesItsFirstValue() throws Exception {
		String program = Nodes.generate(Nodes.node(Nodes.sample("time-intervals.json")), new ArrayList<Diagnostic>());
		// Mode writes a list field, Category_list, and Category is then its element at index 0.
		assertTrue(program.contains("\"function\" : \"mode\",\n      \"outName\" : \"Category_list\""));
		assertTrue(program.contains("\"Category\" : \"valueAt(toInt(0), x.`Category_list`)\""));
	}

	@Test
	public void aFunctionNotAllowedForTheMeasurementIsReported() throws Exception {
		JSONObject spec = Nodes.sample("time-intervals.json");
		// Sum is added for the Category field, and the node rejects it for that field's
		// measurement.
		Nodes.addAggrField(spec, "Category", "Sum");
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();

		assertNull(Nodes.generate(Nodes.node(spec), diagnostics));
		assertEquals(Arrays.asList("The aggregation function of field Category does not suit its measurement."),
				Nodes.messages(diagnostics));
	}

	@Test
	public void aFlagWithoutValuesIsReported() throws Exception {
		JSONObject spec = Nodes.sample("time-intervals.json");
		// Removing the flag entry leaves Promo with no true and false values, which generation
		// reports.
		Nodes.field(spec, "Promo").remove("flag");
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();

		assertNull(Nodes.generate(Nodes.node(spec), diagnostics));
		assertEquals(Arrays.asList("The flag field Promo has no true and false values; instantiate the data first."),
				Nodes.messages(diagnostics));
	}
}
