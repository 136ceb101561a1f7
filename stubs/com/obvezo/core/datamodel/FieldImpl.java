/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.datamodel;

import com.obvezo.framework.common.data.ExtendedField;
import com.obvezo.framework.common.data.Geo;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.data.StructureType;
import com.obvezo.framework.common.data.ValidValueDescriptor;

/** A field of the host's data model; a geo field has list structure. */
public class FieldImpl implements ExtendedField {
	private final String name;
	private final String label;
	private final StorageType storage;
	private final MeasurementType measurement;
	private final ValidValueDescriptor values;
	private final Geo geo;

	public FieldImpl(String name, String label, StorageType storage, MeasurementType measurement,
			ValidValueDescriptor values, Geo geo) {
		this.name = name;
		this.label = label;
		this.storage = storage;
		this.measurement = measurement;
		this.values = values == null ? new ValidValueDescriptor(null, null, null) : values;
		this.geo = geo;
	}

	public String getFieldName() {
		return name;
	}

	public String getFieldLabel() {
		return label;
	}

	public StorageType getFieldStorage() {
		return storage;
	}

	public MeasurementType getFieldMeasurement() {
		return measurement;
	}

	public ValidValueDescriptor getValidValueDescriptor() {
		return values;
	}

	public Geo getGeo() {
		return geo;
	}

	public StructureType getFieldStructure() {
		return geo == null ? StructureType.primitive : StructureType.list;
	}

	public boolean isStorageInteger() {
		return storage == StorageType.integer;
	}

	public boolean isStorageDecimal() {
		return storage == StorageType.real;
	}

	public boolean isStorageString() {
		return storage == StorageType.string;
	}

	public boolean isStorageDateTime() {
		return storage == StorageType.date || storage == StorageType.time || storage == StorageType.timestamp;
	}

	public boolean isMeasureContinuous() {
		return measurement == MeasurementType.continuous;
	}

	public boolean isMeasureFlag() {
		return measurement == MeasurementType.flag;
	}

	public boolean isMeasureDiscrete() {
		return measurement == MeasurementType.discrete || isMeasureOrderedSet() || isMeasureUnorderedSet();
	}

	public boolean isMeasureOrderedSet() {
		return measurement == MeasurementType.ordinal;
	}

	public boolean isMeasureUnorderedSet() {
		return measurement == MeasurementType.nominal;
	}
}
