/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.datamodel;

import com.obvezo.framework.common.extension.data.DataModelOperation;

public class RemoveFieldImpl implements DataModelOperation {
	private final String fieldName;

	public RemoveFieldImpl(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
