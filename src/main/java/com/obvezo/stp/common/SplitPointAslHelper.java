/*
 * Replaces a list-structured geo field with two or three real coordinate fields, named by adding
 * the suffixes __u, __v and __w to the geo field's name. The constructor reads the field name,
 * coordinate count and geometry type once. createAsl, updateProperties and getDataModelOperations
 * all depend on that state, and each does nothing when needSplit is false. createAsl derives the
 * coordinate values, updateProperties publishes the new names as stp.locationFieldList, and
 * getDataModelOperations swaps the fields in the data model, so all three must build the same
 * names.
 */
package com.obvezo.stp.common;

import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.datamodel.RemoveFieldImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.ExtendedField;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.GeometryType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.data.StructureType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.spss.ae.aslhelpers.AslExpression;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;
import com.spss.ae.aslhelpers.impl.AslExpressionFieldReference;
import com.spss.ae.aslhelpers.impl.AslExpressionOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplitPointAslHelper {

	private final String suffixU = "__u";
	private final String suffixV = "__v";
	private final String suffixW = "__w";

	private String geoFieldName;
	private GeometryType geoType;
	/**
	 * Set to 0 when the field is missing or not a list. needSplit reads 0 as "no split".
	 */
	private Integer coordsCount;
	private boolean coordinateRoundingNeeded;

	/**
	 * Splits the geo field into separate coordinate fields.
	 * 
	 * @param properties
	 *            default properties
	 * @param dataModel
	 *            data model
	 * @param coordinateRoundingNeeded
	 *            whether the derived coordinates are rounded
	 */
	public SplitPointAslHelper(DefaultProperties properties, DataModel dataModel, boolean coordinateRoundingNeeded) {
		this.geoFieldName = (String) properties.getProperty("geoField");

		Field field = dataModel.getField(geoFieldName);
		// Only list-structured fields are read for geo metadata. Any other field leaves
		// coordsCount at 0 and geoType null, which turns splitting off.
		if (isValidField(field)) {
			this.coordsCount = ((ExtendedField) field).getGeo().getCoordinates();
			this.geoType = ((ExtendedField) field).getGeo().getGeometryType();
		} else {
			this.coordsCount = Integer.valueOf(0);
			this.geoType = null;
		}

		this.coordinateRoundingNeeded = coordinateRoundingNeeded;
	}

	private Boolean isValidField(Field field) {
		ExtendedField extField = (ExtendedField) field;
		if (extField == null || extField.getFieldStructure() != StructureType.list) {
			return false;
		}
		return true;
	}

	/**
	 * Both the property name and a non-zero coordinate count are required. Every public method
	 * checks this before doing anything.
	 */
	private boolean needSplit() {
		return ((this.geoFieldName != null) && (this.coordsCount.intValue() != 0));
	}

	private Map<String, AslExpression> generateNewLocationFields() {
		Map<String, AslExpression> newLocationFields = new HashMap<>();

		AslExpression pointField = new AslExpressionFieldReference(this.geoFieldName);

		// Point geometry has its coordinates read straight from the list. Any other geometry type
		// is first reduced with centroid. Example: for field "loc" with 2 coordinates, loc__u =
		// toReal(loc.head) and loc__v = toReal(loc.tail.head). Coordinate counts other than 2 or 3
		// leave the map empty.
		if (geoType == GeometryType.Point) {
			if (coordsCount == 2) {
				newLocationFields.put(this.geoFieldName + suffixU,
						new AslExpressionOperator("toReal(%s.head)", new AslExpression[] { pointField }));
				newLocationFields.put(this.geoFieldName + suffixV,
						new AslExpressionOperator("toReal(%s.tail.head)", new AslExpression[] { pointField }));
			} else if (coordsCount == 3) {
				newLocationFields.put(this.geoFieldName + suffixU,
						new AslExpressionOperator("toReal(%s.head)", new AslExpression[] { pointField }));
				newLocationFields.put(this.geoFieldName + suffixV,
						new AslExpressionOperator("toReal(%s.tail.head)", new AslExpression[] { pointField }));
				newLocationFields.put(this.geoFieldName + suffixW, new AslExpressionOperator(
						"toReal(%s.tail.tail.head)", new AslExpression[] { pointField }));
			}
		} else {

			if (coordsCount == 2) {
				newLocationFields.put(this.geoFieldName + suffixU,
						new AslExpressionOperator("toReal(centroid(%s).head)", new AslExpression[] { pointField }));
				newLocationFields.put(this.geoFieldName + suffixV, new AslExpressionOperator(
						"toReal(centroid(%s).tail.head)", new AslExpression[] { pointField }));
			} else if (coordsCount == 3) {
				newLocationFields.put(this.geoFieldName + suffixU,
						new AslExpressionOperator("toReal(centroid(%s).head)", new AslExpression[] { pointField }));
				newLocationFields.put(this.geoFieldName + suffixV, new AslExpressionOperator(
						"toReal(centroid(%s).tail.head)", new AslExpression[] { pointField }));
				newLocationFields.put(this.geoFieldName + suffixW, new AslExpressionOperator(
						"toReal(centroid(%s).tail.tail.head)", new AslExpression[] { pointField }));
			}
		}

		// Wraps each expression to keep six decimals. For example, 12.3456789 becomes
		// round(12345678.9)/1000000.0 = 12.345679. Putting a new value under a key that is already
		// present is not a structural change, so this loop does not break the keySet iteration.
		if (coordinateRoundingNeeded) {
			for (String key : newLocationFields.keySet()) {
				newLocationFields.put(key, new AslExpressionOperator("round(%s*1000000.0)/1000000.0",
						new AslExpression[] { newLocationFields.get(key) }));
			}
		}
		return newLocationFields;
	}

	/**
	 * create ASL
	 * 
	 * @param program AslProgram
	 * @param input AslFunction
	 * @param context AslGenerationContext   
	 * @param diagnostics List<Diagnostic>
	 * @return AslFunction
	 * 
	 * Each derive function is chained onto the previous one, starting from input.
	 */

	public AslFunction createAsl(AslProgram program, AslFunction input, AslGenerationContext context,
			List<Diagnostic> diagnostics) {

		// When needSplit is false, the input function is returned unchanged.
		AslFunction splitFunc = input;

		if (needSplit()) {
			Map<String, AslExpression> newLocationFields = generateNewLocationFields();
			// Each derive takes the previous function as its input, so the returned function is
			// the end of the chain. HashMap order is unspecified, so the u, v and w derives can
			// come in any order. This does not matter, because each one reads only the original
			// geo field.
			for (Map.Entry<String, AslExpression> entry : newLocationFields.entrySet()) {
				splitFunc = program.createAslFunctionDeriveFields(
						program.createAslFieldDerive(entry.getKey(), entry.getValue()), splitFunc);
			}
		}

		return splitFunc;
	}

	public void updateProperties(DefaultProperties properties) {
		if (needSplit()) {
			List<String> locationFieldList = new ArrayList<>();
			// Lists the names in u, v, w order, matching the coordinate positions in the geo list.
			if (coordsCount == 2) {
				locationFieldList.add(this.geoFieldName + suffixU);
				locationFieldList.add(this.geoFieldName + suffixV);
			} else if (coordsCount == 3) {
				locationFieldList.add(this.geoFieldName + suffixU);
				locationFieldList.add(this.geoFieldName + suffixV);
				locationFieldList.add(this.geoFieldName + suffixW);
			}
			properties.addProperty("stp.locationFieldList", locationFieldList);
		}
	}

	public List<DataModelOperation> getDataModelOperations() {
		List<DataModelOperation> dmops = new ArrayList<>();
		if (needSplit()) {
			// The geo field is removed and replaced by real-storage fields. A single FieldBase
			// instance describes every added field.
			dmops.add(new RemoveFieldImpl(this.geoFieldName));

			FieldBase derivedCoordinateField = new FieldBase();
			derivedCoordinateField.setStorageType(StorageType.real);
			dmops.add(new AddFieldImpl(this.geoFieldName + suffixU, derivedCoordinateField));
			dmops.add(new AddFieldImpl(this.geoFieldName + suffixV, derivedCoordinateField));

			// The __w field is added only for three-coordinate data.
			if (coordsCount == 3) {
				dmops.add(new AddFieldImpl(this.geoFieldName + suffixW, derivedCoordinateField));
			}
		}
		return dmops;
	}

}
