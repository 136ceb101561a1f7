/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.field;

import com.obvezo.ui.common.field.FieldDisplay;

import java.util.List;

import javax.swing.ListModel;

/** The names of the fields picked for a property. */
public interface FieldSelectionListModel extends ListModel<Object> {
	void addFieldNames(List<String> fieldNames);

	void removeFieldNames(List<String> fieldNames);

	void removeAllFieldNames();

	boolean contains(String fieldName);

	void setNameStyle(FieldDisplay.NameStyle nameStyle);
}
