/*
 * Static lookup tables that turn the string values of settings into framework enum constants, for
 * time interval units, weekday names and spatial covariance methods. All three maps are filled
 * once, when the class loads, and are shared through public static fields. Keys are exact,
 * case-sensitive labels such as "Weeks" or "Monday", and an unknown label finds no entry in the
 * HashMap.
 */
package com.obvezo.stp.common;

import com.obvezo.framework.common.core.CFEnum;

import java.util.HashMap;

public class SettingValuesMapping 
{
	public static final HashMap<String, CFEnum> TimeIntervalTypeMap = new HashMap<String, CFEnum>();  
	public static final HashMap<String, CFEnum> WeekTypeMap; 
	public static final HashMap<String, CFEnum> SpatialCovarianceMatrixMethodMap;
	
	/**
	 * Runs once at class load. TimeIntervalTypeMap is created in its declaration, which comes
	 * first in the text, so it already exists when this block fills it.
	 */
	static
	{
		TimeIntervalTypeMap.put("Years", EnumTypes.TimeIntervalTypes.YEAR);
		TimeIntervalTypeMap.put("Quarters", EnumTypes.TimeIntervalTypes.QUARTER);
		TimeIntervalTypeMap.put("Months", EnumTypes.TimeIntervalTypes.MONTH);
		TimeIntervalTypeMap.put("Weeks", EnumTypes.TimeIntervalTypes.WEEK);
		TimeIntervalTypeMap.put("Days", EnumTypes.TimeIntervalTypes.DAY);
		TimeIntervalTypeMap.put("Hours", EnumTypes.TimeIntervalTypes.HOUR);
		TimeIntervalTypeMap.put("Minutes", EnumTypes.TimeIntervalTypes.MINUTE);
		TimeIntervalTypeMap.put("Seconds", EnumTypes.TimeIntervalTypes.SECOND);
		TimeIntervalTypeMap.put("Periods", EnumTypes.TimeIntervalTypes.PERIOD);
		
		WeekTypeMap = new HashMap<String, CFEnum>(); 
		WeekTypeMap.put("Sunday", EnumTypes.WeekTypes.Sunday);
		WeekTypeMap.put("Monday", EnumTypes.WeekTypes.Monday);
		WeekTypeMap.put("Tuesday", EnumTypes.WeekTypes.Tuesday);
		WeekTypeMap.put("Wednesday", EnumTypes.WeekTypes.Wednesday);
		WeekTypeMap.put("Thursday", EnumTypes.WeekTypes.Thursday);
		WeekTypeMap.put("Friday", EnumTypes.WeekTypes.Friday);
		WeekTypeMap.put("Saturday", EnumTypes.WeekTypes.Saturday);
		
		SpatialCovarianceMatrixMethodMap = new HashMap<String, CFEnum>(); 
		// The two user-facing labels are mapped onto the internal method names: "Parametric"
		// selects VARIOGRAM_BASED and "Nonparametric" selects EOF_BASED.
		SpatialCovarianceMatrixMethodMap.put("Parametric", EnumTypes.SpatialCovarianceMatrixMethod.VARIOGRAM_BASED);
		SpatialCovarianceMatrixMethodMap.put("Nonparametric", EnumTypes.SpatialCovarianceMatrixMethod.EOF_BASED);
	}
	

}
