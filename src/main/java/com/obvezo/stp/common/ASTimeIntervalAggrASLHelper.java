package com.obvezo.stp.common;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the "astimeinterval" properties to give the base class its key fields, aggregated fields
 * and default operations.
 */
public class ASTimeIntervalAggrASLHelper extends AggrgateASLHelper{
	

	/**
	 * Return list of aggregate key fields
	 * @param properties
	 * @return	
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected List<String> getAggregateKeys(Properties properties) {
		
	    List<String> aggregateKeys = new ArrayList<String>();
	    
	    //add the datetime field name
	    String dateTimeFieldName = (String)properties.getProperty("astimeinterval.timeField");
	    String nameExtension = (String)properties.getProperty("astimeinterval.newFieldNameExtension");
	    boolean isPrefix = (Boolean)properties.getProperty("astimeinterval.nameExtensionIsPrefix");
	    String newDeriveDateTimeFieldName = null;
	    // Builds the name the same way as ASTimeIntervalDeriveASLHelper, so this key refers to the
	    // derived field. For example, extension "new_" on "date" gives "new_date" as a prefix and
	    // "datenew_" as a suffix.
	    if(isPrefix){
	    	newDeriveDateTimeFieldName = nameExtension + dateTimeFieldName;
	    }else{
	    	newDeriveDateTimeFieldName = dateTimeFieldName + nameExtension;
	    }
	    aggregateKeys.add(newDeriveDateTimeFieldName);
	    
	    //add the dimension fields
	    List<String> dimensionFieldList = (List<String>)properties.getProperty("astimeinterval.dimensionFieldList");
	    // A missing list means there are no dimension fields, as for the aggregated field list below.
	    if(dimensionFieldList != null){
	    	aggregateKeys.addAll(dimensionFieldList);
	    }
		
	    return aggregateKeys;
	}
	
	/**
	 * Return list of aggregate fields
	 * @param dataModel
	 * @param properties
	 * @param isScoring
	 * @return
	 */	
	@Override
	@SuppressWarnings("unchecked")
	protected List<String> getAggregateFields(DataModel dataModel,Properties properties, boolean isScoring) {
	    List<String> aggrFields=(List<String>) properties.getProperty("astimeinterval.aggrFieldList");
	    // A missing list means there are no aggregated fields.
	    if(aggrFields == null){
	    	aggrFields = new ArrayList<String>();
	    }
		return aggrFields;
	}
	
	
	/**
	 * Return the default aggregate functions on continuous,flag and discrete field.
	 * @param properties
	 * @return
	 */
	@Override
	protected Map<MeasurementType, String> getDefaultAggregateOps(
			Properties properties) {

	    Map<MeasurementType, String> aggregateOps = new HashMap<MeasurementType, String>();
		CFEnum aggrRange = (CFEnum) properties.getProperty("astimeinterval.aggrRange");
		CFEnum aggrSet   = (CFEnum) properties.getProperty("astimeinterval.aggrSet");
		CFEnum aggrFlag = (CFEnum) properties.getProperty("astimeinterval.aggrFlag");
		
		// The base class passes each label to AggrFunctions.valueOf, so each label must name one
		// of its constants.
		aggregateOps.put(MeasurementType.continuous, aggrRange.getLabel());
		aggregateOps.put(MeasurementType.flag, aggrFlag.getLabel());
		aggregateOps.put(MeasurementType.discrete, aggrSet.getLabel());

		return aggregateOps;
	}
	

}
