/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.data;

public interface Field {
	String getFieldName();

	String getFieldLabel();

	StorageType getFieldStorage();

	MeasurementType getFieldMeasurement();

	ValidValueDescriptor getValidValueDescriptor();

	boolean isStorageInteger();

	/** Real storage. */
	boolean isStorageDecimal();

	boolean isStorageString();

	/** Date, time or timestamp storage. */
	boolean isStorageDateTime();

	boolean isMeasureContinuous();

	boolean isMeasureFlag();

	/** Nominal, ordinal or discrete: the set measurements; a flag is not one. */
	boolean isMeasureDiscrete();

	boolean isMeasureOrderedSet();

	boolean isMeasureUnorderedSet();
}
