/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.common.field;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;

import java.util.List;

public class FieldFilterFactory {
	/** Accepts the fields whose names are in the list; none when there is no list. */
	public static FieldFilter createFieldNamesFilter(final List<String> fieldNames) {
		return new FieldFilter() {
			public boolean accept(Field field) {
				return fieldNames != null && fieldNames.contains(field.getFieldName());
			}
		};
	}
}
