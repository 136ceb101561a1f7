/*
 * Checks the user's field selections against the input data model, adding localized ERROR
 * diagnostics to the caller's list instead of throwing. Most checks first confirm that the field
 * exists through validateFieldsInDataModel, then test its storage and measure.
 * validateLocationField sets validGeoField, and validateCoordinateSystem reads it. So on the same
 * instance, the location must be validated before the coordinate system, or the coordinate check
 * is skipped. Message texts are looked up by key through the extension object.
 */
package com.obvezo.stp.common;

import com.obvezo.core.extension.feature.DiagnosticImpl;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.ExtendedField;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.StructureType;
import com.obvezo.framework.common.extension.ExtensionObject;

import java.util.ArrayList;
import java.util.List;

public class ValidationHelper 
{
    private ExtensionObject extensionObject;
	private DataModel inputDataModel;
	/**
	 * Only ever set to true, by validateLocationField. Once set, it stays true for later calls on
	 * this instance.
	 */
	private boolean validGeoField = false;
	
	public ValidationHelper(ExtensionObject extensionObject, DataModel inputDataModel) 
	{
		this.extensionObject = extensionObject;
		this.inputDataModel = inputDataModel;
	}

	/**
	 * The target must exist, have integer or decimal storage, and have a continuous measure. Each
	 * failed check returns at once, so a call adds at most one diagnostic.
	 */
	public void validateTargetField(String targetFieldName, List<Diagnostic> diagnostics) 
	{
		
		if (!validateFieldsInDataModel(targetFieldName, diagnostics))
			return;
			
		Field targetField = inputDataModel.getField(targetFieldName);
		
		if (!targetField.isStorageInteger() && !targetField.isStorageDecimal())
		{
			String errorMessage = getLocalizedMessage("invalidTargetFieldStorage");
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
			return;
		}
		
		if (!targetField.isMeasureContinuous())
		{
			String errorMessage = getLocalizedMessage("invalidTargetFieldMeasure");
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
			return;
		}
	
	}

	public void validateLocationField(String locationFieldName, List<Diagnostic> diagnostics) 
	{
		if (!validateFieldsInDataModel(locationFieldName, diagnostics))
			return;

		Field geoField = inputDataModel.getField(locationFieldName);
		if(geoField instanceof ExtendedField) {
			ExtendedField extField = (ExtendedField)geoField;
			// A valid location needs list structure and geo metadata. A field that is not an
			// ExtendedField never passes.
			if (StructureType.list == extField.getFieldStructure() && extField.getGeo() != null ) {
				validGeoField = true;
			}
		}

		if (!validGeoField)
		{
			String errorMessage = getLocalizedMessage("invalidGeoFieldMeasure");
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
		}
	}
	public void validateLocationLabelField(String locationLabelFieldName, List<Diagnostic> diagnostics) 
	{
		// The label is optional: null or empty returns with no diagnostic. Otherwise it must exist
		// and have a discrete measure.
		if (locationLabelFieldName == null || locationLabelFieldName.isEmpty())
			return;
			
		if (!validateFieldsInDataModel(locationLabelFieldName, diagnostics))
			return;
		
		if (!inputDataModel.getField(locationLabelFieldName).isMeasureDiscrete())
		{
			String errorMessage = getLocalizedMessage("invalidLocationLabelFieldMeasure");
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
		}
	}
	
	public void validatePredictorsField(List<String> predictors, List<Diagnostic> diagnostics) 
	{
		if (predictors == null || predictors.isEmpty())
			return;
		
		// Missing predictors are reported here once and then skipped in the loop below, so they
		// never also get a storage error.
		this.validateFieldsInDataModel(predictors, diagnostics);
		
		for (String predictor : predictors)
		{
			if (!inputDataModel.containsField(predictor))
				continue;
			
			Field predictorField = inputDataModel.getField(predictor);
			// Integer, decimal and string storage are accepted. Each rejected predictor gets its
			// own diagnostic that names it.
			if (!predictorField.isStorageInteger() && !predictorField.isStorageDecimal() && !predictorField.isStorageString())
			{
				String errorMessage = getLocalizedMessage("invalidPredictorsStorage", predictor);
				DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
				diagnostics.add(diagnostic);
			}
		}
		
	}
	
	/**
	 * Reports each missing name separately. A name listed twice is reported twice.
	 */
	public void validateFieldsInDataModel(List<String> fieldNamesList, List<Diagnostic> diagnostics)
	{
		for (String fieldName : fieldNamesList)
		{
			this.validateFieldsInDataModel(fieldName, diagnostics);
		}
	}
	
	/**
	 * Returns false after adding an undefinedFieldName diagnostic, so callers can stop before
	 * reading a missing field.
	 */
	public boolean validateFieldsInDataModel(String fieldName, List<Diagnostic> diagnostics)
	{
		if (!inputDataModel.containsField(fieldName))
		{
			String errorMessage = getLocalizedMessage("undefinedFieldName", fieldName);
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
			return false;
		}
		return true;
	}

	public void validateFlagValues(String flagFieldName, List<Diagnostic> diagnostics)
	{
		Field flagField = 	inputDataModel.getField(flagFieldName);
		// A field not found by getField is skipped here. A flag field whose valid-value descriptor
		// holds no values is reported as an incomplete type.
		if (flagField != null && flagField.getValidValueDescriptor().getValueCount() == 0 ) 
		{
			String errorMessage = getLocalizedMessage("incompleteType", flagField.getFieldName());
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
		}
	}

	public void validateDimensionField(List<String> dimensionFieldList, List<Diagnostic> diagnostics) 
	{
		// A null list is an error, while an empty list passes with no diagnostic. Existing
		// dimensions with date/time storage are rejected.
		if (dimensionFieldList == null) 
		{
			String errorMessage = getLocalizedMessage("invalidDimensionField");
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
			return;
		}
		
		this.validateFieldsInDataModel(dimensionFieldList, diagnostics);
		
		for (String dimension : dimensionFieldList)
		{
			if (!inputDataModel.containsField(dimension))
				continue;
			
			if (inputDataModel.getField(dimension).isStorageDateTime())
			{
				String errorMessage = getLocalizedMessage("invalidDimensionFieldStorage", dimension);
				DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
				diagnostics.add(diagnostic);
			}
		}
	}

	/**
	 * Each structure holds the field name in attribute 0 and the aggregation function in attribute
	 * 1. Missing fields are collected and reported after the loop.
	 */
	public void validateCustomAggrFields(List<DefaultStructure> aggrFields, List<Diagnostic> diagnostics) 
	{
		List<String> customAggrFields = new ArrayList<String>();
		int index = 0;
		if (aggrFields != null && aggrFields.size() > 0)
		{		
			for (index = 0; index < aggrFields.size(); index++)
			{
				DefaultStructure defaultStructure = aggrFields.get(index);
				String fieldName = (String) defaultStructure.getAttributeValue(0);
				customAggrFields.add(fieldName);

				Field aggrField = inputDataModel.getField(fieldName);
				// undefined fields are reported by validateFieldsInDataModel below
				if (aggrField == null)
					continue;
				// The function value can arrive as an AggrFunctions constant, as another CFEnum
				// (matched by its label), or as a String (matched by name). Enum valueOf throws
				// IllegalArgumentException for a name with no matching constant.
				Object aggrFunValue = defaultStructure.getAttributeValue(1);
				if (aggrFunValue instanceof EnumTypes.AggrFunctions)
				{
					aggrFunValue = (EnumTypes.AggrFunctions) aggrFunValue;
				}
				else if (aggrFunValue instanceof CFEnum)
				{
					aggrFunValue = EnumTypes.AggrFunctions.valueOf(((CFEnum) aggrFunValue).getLabel());
				}
				else
				{
					aggrFunValue = EnumTypes.AggrFunctions.valueOf((String) aggrFunValue);
				}
					
				// The function must be allowed for the field's measure. For example, a continuous
				// field passes only when isValidContinuousFun accepts the function. A field whose
				// measure fits none of the three cases is always reported.
				if (
						(aggrField.isMeasureContinuous() && EnumTypes.AggrFunctions.isValidContinuousFun((EnumTypes.AggrFunctions)aggrFunValue))
						||
						(aggrField.isMeasureDiscrete() && EnumTypes.AggrFunctions.isValidDiscreteFun((EnumTypes.AggrFunctions)aggrFunValue))
						||
						(aggrField.isMeasureFlag() && EnumTypes.AggrFunctions.isValidFlagFun((EnumTypes.AggrFunctions)aggrFunValue))
					)
				{
					continue;
				}
				else
				{
					String errorMessage = getLocalizedMessage("invalidAggrFunction", fieldName);
					DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
					diagnostics.add(diagnostic);
				}
			}
		}
		
		// Runs after the loop, so each missing name appears once here, whether or not the loop
		// skipped it.
		this.validateFieldsInDataModel(customAggrFields, diagnostics);
	}

	/**
	 * A time field is required. It must exist, have integer or date/time storage, and have a
	 * continuous measure. The first failure ends the call.
	 */
	public void validateTimeField(String timeFieldName, List<Diagnostic> diagnostics) 
	{
		if (timeFieldName == null || timeFieldName.isEmpty()) 
		{
			String errorMessage = getLocalizedMessage("invalidTimeField");
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
			return;
		}
		
		if (!validateFieldsInDataModel(timeFieldName, diagnostics))
			return;
		
		Field timeField = inputDataModel.getField(timeFieldName);
		
		if (!timeField.isStorageInteger() && !timeField.isStorageDateTime())
		{
			String errorMessage = getLocalizedMessage("invalidTimeFieldStorage");
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
			return;
		}

		if (!timeField.isMeasureContinuous())
		{
			String errorMessage = getLocalizedMessage("invalidTimeFieldMeasure");
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
			return;
		}
		
	}

	public void validateCoordinateSystem(String geoFieldName,Boolean useCS, String outCSName, List<Diagnostic> diagnostics) 
	{
		// Skipped unless an earlier validateLocationField call accepted the geo field, which
		// guarantees the geo metadata read below.
		if (!validGeoField)
			return;
		
		Field geoField = inputDataModel.getField(geoFieldName);
        String geoFieldCSName  = ((ExtendedField)geoField).getGeo().getCsname();
        
		// Reports a mismatch when exactly one side defines a coordinate system. Case one: the
		// field has no CS name, but useCS is true and an output name is given. Case two: the field
		// has a CS name, but useCS is false or the output name is empty.
		if (((geoFieldCSName == null || geoFieldCSName.isEmpty()) && useCS && outCSName != null && !outCSName.isEmpty()) ||
			((!useCS || outCSName == null || outCSName.isEmpty()) && geoFieldCSName != null && !geoFieldCSName.isEmpty()) )
		{
			String errorMessage = getLocalizedMessage("coordinateSystemNotMatch", geoField.getFieldName());
			DiagnosticImpl diagnostic = new DiagnosticImpl(Diagnostic.Severity.ERROR, errorMessage);
			diagnostics.add(diagnostic);
		}
	}
	
	
    /**
     * Passes the key and the format arguments through to the extension object's localized message
     * lookup.
     */
    private String getLocalizedMessage(String key, Object...parameters) 
    {
        return this.extensionObject.getLocalizedMessage(key, parameters);
    }

}
