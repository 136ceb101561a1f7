/*
 * Runs the validation helper's checks and compares the messages they add, in order. Each check
 * gets a fresh helper built from the STP build sample's node and a data model holding only the
 * fields the test passes. The checks are written as lambdas so one test can chain several calls on
 * the same helper and diagnostics list.
 */
package com.obvezo.stp.common;

import static org.junit.Assert.assertEquals;

import com.obvezo.core.datamodel.DataModelImpl;
import com.obvezo.core.datamodel.FieldImpl;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.Geo;
import com.obvezo.framework.common.data.GeometryType;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.stp.Nodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ValidationHelperTest {
	/**
	 * One or more validation calls sharing a helper and a diagnostics list.
	 */
	private interface Check {
		void run(ValidationHelper validator, List<Diagnostic> diagnostics);
	}

	private static Field field(String name, StorageType storage, MeasurementType measurement) {
		return new FieldImpl(name, null, storage, measurement, null, null);
	}

	/**
	 * A point field of real storage and geospatial measurement with 2 coordinates, not projected;
	 * csName may be null for a field without a coordinate system.
	 */
	private static Field geoField(String csName) {
		return new FieldImpl("Loc", null, StorageType.real, MeasurementType.geospatial, null,
				new Geo(csName, false, 2, GeometryType.Point));
	}

	/** The messages of one check on a data model of the given fields. */
	private static List<String> check(Check check, Field... fields) throws Exception {
		// The sample only supplies the node; the data model the helper checks is the one built
		// from the given fields.
		ExtensionObject node = Nodes.node(Nodes.sample("stp-build.json")).getFeature();
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
		check.run(new ValidationHelper(node, new DataModelImpl(Arrays.asList(fields))), diagnostics);
		return Nodes.messages(diagnostics);
	}

	@Test
	public void timeFieldRules() throws Exception {
		// Without fields, a null time field and a name absent from the data each give their own
		// message.
		assertEquals(Arrays.asList("Select a time field."), check((v, d) -> v.validateTimeField(null, d)));
		assertEquals(Arrays.asList("The field T is not in the input data."), check((v, d) -> v.validateTimeField("T", d)));
		assertEquals(Arrays.asList("The time field must have integer, date, time or timestamp storage."),
				check((v, d) -> v.validateTimeField("T", d), field("T", StorageType.string, MeasurementType.continuous)));
		assertEquals(Arrays.asList("The time field must have a continuous measurement."),
				check((v, d) -> v.validateTimeField("T", d), field("T", StorageType.date, MeasurementType.nominal)));
	}

	@Test
	public void targetFieldRules() throws Exception {
		assertEquals(Arrays.asList("The target field must have integer or real storage."),
				check((v, d) -> v.validateTargetField("Y", d), field("Y", StorageType.string, MeasurementType.continuous)));
		assertEquals(Arrays.asList("The target field must have a continuous measurement."),
				check((v, d) -> v.validateTargetField("Y", d), field("Y", StorageType.integer, MeasurementType.nominal)));
	}

	@Test
	public void predictorFieldRules() throws Exception {
		// Q is listed after P, yet its missing-field message comes first, so the order of the
		// expected list matters.
		assertEquals(Arrays.asList("The field Q is not in the input data.",
				"The input field P must have integer, real or string storage."),
				check((v, d) -> v.validatePredictorsField(Arrays.asList("P", "Q"), d),
						field("P", StorageType.date, MeasurementType.continuous)));
	}

	@Test
	public void dimensionFieldRules() throws Exception {
		assertEquals(Arrays.asList("Select the dimension fields."), check((v, d) -> v.validateDimensionField(null, d)));
		assertEquals(Arrays.asList("The dimension field D cannot have date or time storage."),
				check((v, d) -> v.validateDimensionField(Collections.singletonList("D"), d),
						field("D", StorageType.timestamp, MeasurementType.nominal)));
	}

	@Test
	public void locationAndLabelFieldRules() throws Exception {
		assertEquals(Arrays.asList("The location field must be a geospatial field."),
				check((v, d) -> v.validateLocationField("Loc", d), field("Loc", StorageType.real, MeasurementType.continuous)));
		assertEquals(Arrays.asList("The location label field must have a nominal or ordinal measurement."),
				check((v, d) -> v.validateLocationLabelField("L", d), field("L", StorageType.string, MeasurementType.continuous)));
	}

	@Test
	public void coordinateSystemsMustBothBeThereOrBothBeAbsent() throws Exception {
		// A field with a system checked with false mismatches, as does a field without one checked
		// with true. A field with a system checked with true passes even though its name, WGS84,
		// differs from the stream's ETRS89. validateLocationField runs first in each case and adds
		// no message for these geospatial fields.
		String mismatch = "The coordinate system of field Loc does not match the coordinate system of the stream.";
		assertEquals(Arrays.asList(mismatch), check((v, d) -> {
			v.validateLocationField("Loc", d);
			v.validateCoordinateSystem("Loc", false, "ETRS89", d);
		}, geoField("WGS84")));
		assertEquals(Arrays.asList(mismatch), check((v, d) -> {
			v.validateLocationField("Loc", d);
			v.validateCoordinateSystem("Loc", true, "ETRS89", d);
		}, geoField(null)));
		assertEquals(Collections.emptyList(), check((v, d) -> {
			v.validateLocationField("Loc", d);
			v.validateCoordinateSystem("Loc", true, "ETRS89", d);
		}, geoField("WGS84")));
	}
}
