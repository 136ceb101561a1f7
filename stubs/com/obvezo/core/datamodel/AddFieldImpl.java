/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.datamodel;

import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;

public class AddFieldImpl implements DataModelOperation {
	private final String fieldName;
	private final FieldBase field;

	public AddFieldImpl(String fieldName, FieldBase field) {
		this.fieldName = fieldName;
		this.field = field;
	}

	public String getFieldName() {
		return fieldName;
	}

	public FieldBase getField() {
		return field;
	}
}
