package com.obvezo.stp.common;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.datamodel.RemoveFieldImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.stp.common.EnumTypes.AggrFunctions;
import com.spss.ae.aslhelpers.AslExpression;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;
import com.spss.ae.aslhelpers.impl.AslExpressionFieldReference;
import com.spss.ae.aslhelpers.impl.AslExpressionLiteral;
import com.spss.ae.aslhelpers.impl.AslExpressionOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds an ASL "aggregate" step plus the data model changes it causes. initRequiredValues must
 * run first. aggregate() then rewrites fieldAndOps and outputNameList, so call it once per
 * initialisation.
 */
public abstract class AggrgateASLHelper{
	
	/**
	 * Suffix for the temporary numeric copy of each flag field, for example "flag1" becomes
	 * "flag1_Numeric".
	 */
	private static final String flagToNumericLabel = "_Numeric";
	
	/*
	 * list of aggregation key fields
	 */
	private List<String> aggregateKeys;
	
	/*
	 * result key is the name of field and value is the type of the aggregation for example 
	 * fieldAndOperations.put('field1','sum')
	 * fieldAndOperations.put(''field2','mean')
	 * 
	 */
	private Map<String,AggrFunctions> fieldAndOps = new HashMap<String,AggrFunctions>();
	
	/**
	 * One row per aggregated field: input name, operation label, output name.
	 */
	private String[][] outputNameList;

	private List<Field> flagAggregateFields = new ArrayList<Field>();
	/**
	 * Set during aggregate() when any field uses MODE. It triggers the step that extracts the
	 * first value of each mode list.
	 */
	private boolean hasModeAggregation = false;
	
	/**
	 * 
	 * @param properties
	 * @return
	 */
	protected abstract List<String> getAggregateKeys(Properties properties);
	/**
	 * 
	 * @param dataModel 
	 * @param properites
	 * @param isScoring 
	 * @return
	 */
	protected abstract List<String> getAggregateFields(DataModel dataModel, Properties properites, boolean isScoring);
	/**
	 * Get default aggregation operations for fields which are not listed in the aggrFields property.
	 * @param properties
	 * @return
	 */
	protected abstract Map<MeasurementType,String> getDefaultAggregateOps(Properties properties);
	
	
	/**
	 * Gets the list of aggregated result fields which type is flag.
	 * @param dataModel the data model
	 * @param properties
	 * @return the list of aggregated result fields which type is flag
	 */
	public List<String> getFlagAggrFieldsName(DataModel dataModel, Properties properties) {
		List<String> flagAggrFieldsName = new ArrayList<String>();
		List<String> aggregateFields = this.getAggregateFields(dataModel, properties, false);
		Iterator<String> aggregatedFieldsIter = aggregateFields.iterator();
		while (aggregatedFieldsIter.hasNext()) {
			String fieldName = aggregatedFieldsIter.next();
			// Fields missing from the data model are skipped rather than failing.
			if (dataModel.containsField(fieldName) && dataModel.getField(fieldName).isMeasureFlag()) {
				flagAggrFieldsName.add(fieldName);
			}
		}
		return flagAggrFieldsName;
	}

	/**
	 * These operations can give fractional results, for example the mean of 1 and 2 is 1.5.
	 */
	private boolean realAggrResult(AggrFunctions fieldAggrOp) {
		if (fieldAggrOp == AggrFunctions.MEAN || fieldAggrOp == AggrFunctions.MEDIAN || fieldAggrOp == AggrFunctions.FIRST_QUARTILE || fieldAggrOp == AggrFunctions.THIRD_QUARTILE) {
			return true;
		}
		return false;
	}
	
	/**
	 * A listed field with no aggregation is removed. Each aggregated field is removed and re-added
	 * so that it becomes writable.
	 */
	public List<DataModelOperation> getDataModelOperations(List<String> allLeftInputFields, DataModel inputDataModel){
		List<DataModelOperation> dmops = new ArrayList<DataModelOperation>();
		for (int i =0 ; i < allLeftInputFields.size(); i++){
			String fieldName = allLeftInputFields.get(i);
			if(!fieldAndOps.containsKey(fieldName)){
				dmops.add(new RemoveFieldImpl(allLeftInputFields.get(i)));
			}else{
				// An aggregated field must exist in inputDataModel here.
				Field field = inputDataModel.getField(fieldName);
				AggrFunctions fieldAggrOp = fieldAndOps.get(fieldName);
				// Integer continuous fields using MEAN, MEDIAN or a quartile are widened to real
				// storage.
				if(field.isMeasureContinuous() && field.isStorageInteger() && this.realAggrResult(fieldAggrOp)) {
					FieldBase outputRealField = new FieldBase();
					outputRealField.setStorageType(StorageType.real);
					//Take this opportunity to make the field writeable
					dmops.add(new RemoveFieldImpl(fieldName));
					dmops.add(new AddFieldImpl(fieldName, outputRealField) );
				}else{
					//To make sure this field becomes writable
					FieldBase aggrfield = new FieldBase();
					aggrfield.setStorageType(field.getFieldStorage());
					dmops.add(new RemoveFieldImpl(fieldName));
					dmops.add(new AddFieldImpl(fieldName,aggrfield));
				}
			}
		}
		
		return dmops;		
	}
	
	/**
	 * Constructs a list of key value pairs. Keys are user specified aggregate field name
	 * values are operations in AggregateOperations enum
	 * if user doesn't specific aggregation on a certain field, default aggregation operation for its measurement type will be assigned.
	 * @param properties
	 * @param dataModel
	 * @param aggregateFields
	 * @return
	 */
	private Map<String,AggrFunctions> getAggregateFieldsAndOps(Properties properties, DataModel dataModel, List<String> aggregateFields, Map<MeasurementType,String> defaultAggregateOps){
		// A new map each time, so a second initialisation keeps none of the earlier fields.
		Map<String,AggrFunctions> fieldAndOps = new HashMap<String,AggrFunctions>();

		// Assign default aggragation base on measurement type
		for(int i=0; i < aggregateFields.size(); i++) {
			String fieldName = aggregateFields.get(i);
			AggrFunctions op = AggrFunctions.MAX;
			String defaultOp = null;
			Field field = dataModel.getField(fieldName);
			if(field != null){
				if(field.isMeasureContinuous()){
					defaultOp = defaultAggregateOps.get(MeasurementType.continuous);
				}else if(field.isMeasureFlag()){
					defaultOp = defaultAggregateOps.get(MeasurementType.flag);
				}else if(field.isMeasureDiscrete()){
					defaultOp = defaultAggregateOps.get(MeasurementType.discrete);
				}
			}
			if (AggrFunctions.valueOf(defaultOp)!=null){
				op = AggrFunctions.valueOf(defaultOp);
			}
			// Every aggregated field first gets the default for its measurement type. User entries
			// below may overwrite it.
			fieldAndOps.put(fieldName, op);
		}	
		
		//Walk through the user specifications
		@SuppressWarnings("unchecked")
		List<DefaultStructure> aggrFields = (List<DefaultStructure>)properties.getProperty("aggrFields");
		if(aggrFields!= null && aggrFields.size() > 0)
		{
			for(int index = 0 ; index < aggrFields.size(); index ++) {
				
				DefaultStructure defaultStructure = aggrFields.get(index);
				// Attribute 0 holds the field name and attribute 1 holds the operation.
				String fieldName = (String) defaultStructure.getAttributeValue(0);
				//Since the aggregation operation was called as a state field in the table, it can be just a string in some cases
				Object aggrFunc = defaultStructure.getAttributeValue(1);
				
				String aggrFuncStr = null;
				if(aggrFunc instanceof AggrFunctions){
					aggrFuncStr = ((AggrFunctions)aggrFunc).getLabel();
				}else if(aggrFunc instanceof CFEnum){
					aggrFuncStr = ((CFEnum)aggrFunc).getLabel();
				}else{
					aggrFuncStr = (String)aggrFunc;
				}
				
				// Entries naming a field outside the aggregated list are ignored. If a field
				// appears twice, the later entry wins.
				if(fieldAndOps.containsKey(fieldName)) {
					fieldAndOps.put(fieldName, AggrFunctions.valueOf(aggrFuncStr));
				}
			}
		}
		return fieldAndOps;
	}
	
	/**
	 * Initializes helper object by extracting values from properties and data model.
	 * Call this method before any other methods are called.
	 * @param dataModel
	 * @param properties
	 */
	public void initRequiredValues(DataModel dataModel, DefaultProperties properties,boolean isScoring){
		// Order matters: the output names are built from the operations, and the operations depend
		// on the fields and defaults read before them.
		this.aggregateKeys = this.getAggregateKeys(properties);
		
		List<String> aggregateFields = this.getAggregateFields(dataModel, properties, isScoring);
		this.getFlagAggregateFields(dataModel, aggregateFields);
		Map<MeasurementType,String> defaultAggregateOps = this.getDefaultAggregateOps(properties);
		this.fieldAndOps = this.getAggregateFieldsAndOps(properties, dataModel, aggregateFields, defaultAggregateOps);
		this.createOutputNameList(fieldAndOps);
	}
	
	private void getFlagAggregateFields(DataModel inputDataModel, List<String> aggregateFields){
		this.flagAggregateFields.clear();
		Iterator<String> aggregatedFieldsIter = aggregateFields.iterator();
		while(aggregatedFieldsIter.hasNext()){
			String fieldName = aggregatedFieldsIter.next();
			Field field = inputDataModel.getField(fieldName);
			if(field!=null){
				if(field.isMeasureFlag())
					this.flagAggregateFields.add(inputDataModel.getField(fieldName));
			}
		}
	}
	
	private void createOutputNameList(Map<String,AggrFunctions> fieldAndOps){
		// Rows follow HashMap order, so later code looks them up by name, never by position.
		outputNameList = new String[fieldAndOps.size()][3];
		Iterator<String> iter = fieldAndOps.keySet().iterator();
		for(int i=0;iter.hasNext();){
			String key = iter.next();
			AggrFunctions op = fieldAndOps.get(key);
			outputNameList[i][0] = key;
			outputNameList[i][1] = op.getLabel();
			outputNameList[i++][2] = key;
		}
	}
	
	public AslFunction aggregate(AslProgram program, AslFunction deriveFn, AslGenerationContext context){
		
		//first we need to convert the flag fields to number Fileds
		Map<String,String> newFlagAggregatedFieldMap = new HashMap<String,String>();
		/* (String flagFieldName, outputFlagFieldName) */
		
		AslFunction aggregateFn = deriveFn;
		//First we need to get regard the flagaggregate field as flag number field;
		for(int index = 0 ;index < flagAggregateFields.size() ; index ++){
			Field flagField = flagAggregateFields.get(index);
			String flagFieldName = flagField.getFieldName();
			Object flagFalse = flagField.getValidValueDescriptor().getFlagFalse();
			Object flagTrue = flagField.getValidValueDescriptor().getFlagTrue();
			
			String flagToNumericFieldName = flagFieldName + flagToNumericLabel;
			DeriveASLHelper deriveHelper = new STPTimeIntervalDeriveASLHelper();
			// Each flag field is converted to a numeric field before aggregation and back to its
			// own name afterwards.
			aggregateFn = deriveHelper.createDeriveFlagToNumericAsl(program, aggregateFn, context, flagFieldName, flagTrue, flagFalse, flagToNumericFieldName);
			
			//TIAT currently treat null as 0 and minimum field value(max treat null as max value),So here we will use min's special feature 
			//for flag aggregate, when possible.
			AggrFunctions oldOp = fieldAndOps.get(flagFieldName);
			fieldAndOps.remove(flagFieldName);
			if(oldOp == AggrFunctions.TIAT){
				//if the aggregation type is proportion, then take max of numeric version.
				fieldAndOps.put(flagToNumericFieldName, AggrFunctions.MAX);
			}
			else
				fieldAndOps.put(flagToNumericFieldName, AggrFunctions.MIN);
			
			//update the output name list with the new name
			for(int i=0; i < outputNameList.length; i++){
				String f = outputNameList[i][0];
				if(f.equals(flagFieldName)){
					// This entry is only added when a row matched. The reverse conversion below
					// uses it to find the numeric field.
					newFlagAggregatedFieldMap.put(flagFieldName, flagToNumericFieldName);
					// The row now points at the numeric copy, so that copy keeps its own name in
					// the output.
					outputNameList[i][0] = flagToNumericFieldName;
					outputNameList[i][1] = fieldAndOps.get(flagToNumericFieldName).getLabel();
					outputNameList[i++][2] = flagToNumericFieldName;
					break;
				}
			}
		}
		
		JSONObject config = new JSONObject();
		JSONArray table = new JSONArray();
		
		//add all the keys fields in json
		Iterator<String> itKey = this.aggregateKeys.iterator();

		while(itKey.hasNext()){
			JSONObject key = new JSONObject();
			key.put("input", itKey.next());
			key.put("function", "key");
			// A key listed twice, for example a dimension equal to the derived time field, is
			// added only once.
			if(!(table.contains(key)))
				table.add(key);
		}
		
		//add all the output fields to configuration file
		Iterator<String> itFields = fieldAndOps.keySet().iterator();
		while(itFields.hasNext()){
			String fieldName = itFields.next();	
			AggrFunctions opName = fieldAndOps.get(fieldName);
			JSONObject fieldList = new JSONObject();
			fieldList.put("input",fieldName);
			if(opName == AggrFunctions.SUM)
				fieldList.put("function", "sum");
			else if(opName == AggrFunctions.MEAN)
				fieldList.put("function", "mean");
			else if(opName == AggrFunctions.MAX)
				fieldList.put("function", "max");
			else if(opName == AggrFunctions.MIN)
				fieldList.put("function", "min");
			else if(opName == AggrFunctions.MODE){
				fieldList.put("function", "mode");
				hasModeAggregation = true;
			}
			else if(opName == AggrFunctions.MEDIAN){
				// Median and the quartiles all map to "percentile", with centile 50, 25 or 75.
				fieldList.put("function", "percentile");
				fieldList.put("centile", 50);
			}
			else if(opName == AggrFunctions.FIRST_QUARTILE){
				fieldList.put("function", "percentile");
				fieldList.put("centile", 25);
			}
			else if(opName == AggrFunctions.THIRD_QUARTILE){
				fieldList.put("function", "percentile");
				fieldList.put("centile", 75);
			}
			
			//get the output file name from the name list
			for(int i=0; i < this.outputNameList.length; i++){
				//item[0] -> name of field, item[1] -> aggrOp, item[2] -> new field name
				String[] item = this.outputNameList[i];
				String f = item[0];
				String op = item[1];
				// outName is set only when both the name and the operation label match the row.
				if(f.equals(fieldName) && op.equals(opName.getLabel())){
					if(opName == AggrFunctions.MODE){
						//mode aggregation outputs the entire list rather than its first value.
						//The first value is extracted from the list as a separate field later on
						fieldList.put("outName", item[2]+ "_list");
					}
					else				
						fieldList.put("outName", item[2]);
				}
			}
			table.add(fieldList);
			
		}
		config.put("output", table);
		aggregateFn =  program.createAslFunction("aggregate", config, aggregateFn);
		
		// Converts each aggregated numeric copy back into a flag under the original field name.
		for(int index = 0 ;index < flagAggregateFields.size() ;index++){
			Field flagField = flagAggregateFields.get(index);
			Object flagFalse = flagField.getValidValueDescriptor().getFlagFalse();
			Object flagTrue = flagField.getValidValueDescriptor().getFlagTrue();
			
			DeriveASLHelper deriveHelper = new STPTimeIntervalDeriveASLHelper();
			aggregateFn = deriveHelper.createDeriveNumericToFlagAsl(program, aggregateFn, context, newFlagAggregatedFieldMap.get(flagField.getFieldName()), flagTrue, flagFalse, flagField.getFieldName());
		}
		
		if(this.hasModeAggregation){
			itFields = fieldAndOps.keySet().iterator();
			while (itFields.hasNext()) {
				String fieldName = itFields.next();
				AggrFunctions opName = fieldAndOps.get(fieldName);
				// Each mode result is a "<field>_list" field. The first element is derived back
				// into the original field name.
				if(opName == AggrFunctions.MODE){
					//get list from "outName"
					String listFieldName = fieldName + "_list";
					aggregateFn = this.createFirstValueFromListAsl(program, aggregateFn, context, listFieldName, fieldName);
				}
			}			
		}
		
		return aggregateFn;
	}
	
	private AslFunction createFirstValueFromListAsl(AslProgram program,
			AslFunction input, AslGenerationContext context,
			String listFieldName, String firstValueFieldName) {

		AslExpressionFieldReference listFieldRef = new AslExpressionFieldReference(
				listFieldName);

		// The literal 0 is wrapped in toInt so that valueAt receives an integer index for the
		// first element.
		AslExpressionOperator firstIndexValue = new AslExpressionOperator(
				"toInt(%s)", 
				new AslExpression[] {
					new AslExpressionLiteral(0)
				});
		AslExpression firstValueField = new AslExpressionOperator(
				"valueAt(%s, %s)", 
				new AslExpression[] {
					firstIndexValue
					,listFieldRef
				});

		return program.createAslFunctionDeriveFields(
				program.createAslFieldDerive(
						firstValueFieldName,
						firstValueField
					), 
				input);
	}
}
