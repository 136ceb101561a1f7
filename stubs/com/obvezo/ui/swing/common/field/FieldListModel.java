/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.field;

import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.FieldSortDirection;
import com.obvezo.framework.common.data.FieldSortMode;
import com.obvezo.ui.common.field.FieldDisplay;

import javax.swing.ListModel;

/** The names of the fields of a data model that a filter lets through, sorted as asked. */
public interface FieldListModel extends ListModel<Object> {
	DataModelProvider getDataModelProvider();

	void setDataModelProvider(DataModelProvider dataModelProvider);

	void setFieldFilter(FieldFilter fieldFilter);

	boolean contains(String fieldName);

	FieldDisplay.NameStyle getNameStyle();

	void setNameStyle(FieldDisplay.NameStyle nameStyle);

	FieldSortMode getFieldSortMode();

	void setFieldSortMode(FieldSortMode fieldSortMode);

	FieldSortDirection getFieldSortDirection();

	void setFieldSortDirection(FieldSortDirection fieldSortDirection);
}
