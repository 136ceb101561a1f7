/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.datamodel;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.ExtendedField;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's data model: fields in order, looked up by name. */
public class DataModelImpl implements DataModel, DataModelProvider {
	private final List<Field> fields;

	public DataModelImpl(List<Field> fields) {
		this.fields = new ArrayList<Field>(fields);
	}

	public Field getField(String name) {
		for (Field field : fields)
			if (field.getFieldName().equals(name))
				return field;
		return null;
	}

	public boolean containsField(String name) {
		return getField(name) != null;
	}

	public int getFieldCount() {
		return fields.size();
	}

	public String getFieldName(int index) {
		return fields.get(index).getFieldName();
	}

	public DataModel getDataModel() {
		return this;
	}

	/**
	 * The model after the operations, in order: a removed field goes, an added one comes last. A
	 * field added again under a removed name keeps that field's measurement, values and geo data.
	 */
	public DataModelImpl apply(List<DataModelOperation> operations) {
		List<Field> result = new ArrayList<Field>(fields);
		Map<String, Field> removed = new HashMap<String, Field>();
		for (DataModelOperation operation : operations) {
			String name = operation.getFieldName();
			if (operation instanceof RemoveFieldImpl) {
				Field field = getField(name);
				if (field != null)
					removed.put(name, field);
				for (int i = result.size() - 1; i >= 0; i--)
					if (result.get(i).getFieldName().equals(name))
						result.remove(i);
			} else if (operation instanceof AddFieldImpl) {
				StorageType storage = ((AddFieldImpl) operation).getField().getStorageType();
				Field old = removed.get(name);
				result.add(old != null
						? new FieldImpl(name, old.getFieldLabel(), storage, old.getFieldMeasurement(),
								old.getValidValueDescriptor(), ((ExtendedField) old).getGeo())
						: new FieldImpl(name, null, storage,
								storage == StorageType.string ? MeasurementType.nominal : MeasurementType.continuous,
								null, null));
			}
		}
		return new DataModelImpl(result);
	}
}
