/*
 * Fills the inherited settings of a derive helper from the "astimeinterval" properties and the
 * data model. The time field's storage type decides which property supplies the interval type.
 * That value and the week start are then replaced by their SettingValuesMapping entries. Minute
 * and second intervals also read an increment. The new field name is built by adding the name
 * extension to the time field name.
 */
package com.obvezo.stp.common;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.stp.common.EnumTypes.TimeIntervalTypes;

public class ASTimeIntervalDeriveASLHelper extends DeriveASLHelper {
	
	
//here, dateTimeFieldName means string value like "date";
	
	@Override
	public void initRequiredValues(DefaultProperties allProperties,
			DataModel dataModel) {

		//get date time field name
		dateTimeFieldName = (String)allProperties.getProperty("astimeinterval.timeField");
		//get date time filed's storage
		datetimeFieldStorage = dataModel.getField(dateTimeFieldName).getFieldStorage();
		//get quarter begins value
		quarterBegin = (CFEnum)allProperties.getProperty("astimeinterval.quarterBegins");
		//get week begins value
		weekBegin = (CFEnum)allProperties.getProperty("astimeinterval.weekBegins");
		
		dateBaseLine = (Integer)allProperties.getProperty("astimeinterval.week.dateBaseLine");
		
		
		//get time interval type
		if(datetimeFieldStorage.equals(StorageType.integer)){
			timeIntervalType = (CFEnum)allProperties.getProperty("astimeinterval.Integer");
			// Only integer storage sets periodsPerInterval here; for the other storage types it
			// keeps whatever value it already had.
			periodsPerInterval = (Integer)allProperties.getProperty("astimeinterval.startPeriod");
		}else if(datetimeFieldStorage.equals(StorageType.time)){
			timeIntervalType = (CFEnum)allProperties.getProperty("astimeinterval.Time");
		}else if(datetimeFieldStorage.equals(StorageType.date)){
			timeIntervalType = (CFEnum)allProperties.getProperty("astimeinterval.Date");
		}else if (datetimeFieldStorage.equals(StorageType.timestamp)){
			timeIntervalType = (CFEnum)allProperties.getProperty("astimeinterval.Timestamps");
		}
		// The CFEnum read above is replaced by the value its label maps to, so the MINUTE and
		// SECOND checks below compare mapped interval types.
		timeIntervalType = SettingValuesMapping.TimeIntervalTypeMap.get(timeIntervalType.getLabel());
		weekBegin = SettingValuesMapping.WeekTypeMap.get(weekBegin.getLabel());
		
		if(timeIntervalType == TimeIntervalTypes.MINUTE){
			CFEnum timeIncrement =  (CFEnum)allProperties.getProperty("astimeinterval.minuteInterval");
			// Integer.valueOf throws NumberFormatException unless the label is a decimal integer;
			// a label of "15" gives 15.
			minuteOrSecondInterval = Integer.valueOf(timeIncrement.getLabel());
		}else if(timeIntervalType == TimeIntervalTypes.SECOND){
			CFEnum timeIncrement =  (CFEnum)allProperties.getProperty("astimeinterval.secondInterval");
			minuteOrSecondInterval = Integer.valueOf(timeIncrement.getLabel());
		}
		
		String nameExtension = (String)allProperties.getProperty("astimeinterval.newFieldNameExtension");
	    boolean isPrefix = (Boolean)allProperties.getProperty("astimeinterval.nameExtensionIsPrefix");
	    // getAggregateKeys in ASTimeIntervalAggrASLHelper builds the same name from the same
	    // properties, so the aggregation key matches this derived field. For example, extension
	    // "_p" with field "date" gives "_pdate" as a prefix and "date_p" as a suffix.
	    if(isPrefix){
	    	newDeriveDateTimeFieldName = nameExtension + dateTimeFieldName;
	    }else{
	    	newDeriveDateTimeFieldName = dateTimeFieldName + nameExtension;
	    }		
	}
}
