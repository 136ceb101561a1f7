/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.field;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.FieldSortDirection;
import com.obvezo.framework.common.data.FieldSortMode;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.field.FieldDisplay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The fields of the data model in natural order, by name or by measurement, ascending or
 * descending; an empty include list includes every field.
 */
public class DefaultFieldListModel extends AbstractListModel<Object> implements FieldListModel {
	private final List<String> includes;
	private final List<String> excludes;
	private DataModelProvider dataModelProvider;
	private FieldFilter fieldFilter;
	private FieldDisplay.NameStyle nameStyle = FieldDisplay.NameStyle.name;
	private FieldSortMode sortMode = FieldSortMode.natural;
	private FieldSortDirection sortDirection = FieldSortDirection.ascending;
	private List<String> names = new ArrayList<String>();

	public DefaultFieldListModel(ControlManager controlManager, List<String> includes, List<String> excludes) {
		this.includes = includes;
		this.excludes = excludes;
		this.dataModelProvider = controlManager.getDataModelProvider();
		update();
	}

	private void update() {
		final DataModel dataModel = dataModelProvider == null ? null : dataModelProvider.getDataModel();
		List<String> result = new ArrayList<String>();
		for (int i = 0; dataModel != null && i < dataModel.getFieldCount(); i++) {
			String name = dataModel.getFieldName(i);
			if ((includes.isEmpty() || includes.contains(name)) && !excludes.contains(name)
					&& (fieldFilter == null || fieldFilter.accept(dataModel.getField(name))))
				result.add(name);
		}
		if (sortMode == FieldSortMode.name) {
			Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
		} else if (sortMode == FieldSortMode.measurement) {
			Collections.sort(result, new Comparator<String>() {
				public int compare(String a, String b) {
					return dataModel.getField(a).getFieldMeasurement().compareTo(dataModel.getField(b).getFieldMeasurement());
				}
			});
		}
		if (sortDirection == FieldSortDirection.descending)
			Collections.reverse(result);
		names = result;
		fireContentsChanged(this, 0, Integer.MAX_VALUE);
	}

	public int getSize() {
		return names.size();
	}

	public Object getElementAt(int index) {
		return names.get(index);
	}

	public boolean contains(String fieldName) {
		return names.contains(fieldName);
	}

	public DataModelProvider getDataModelProvider() {
		return dataModelProvider;
	}

	public void setDataModelProvider(DataModelProvider dataModelProvider) {
		this.dataModelProvider = dataModelProvider;
		update();
	}

	public void setFieldFilter(FieldFilter fieldFilter) {
		this.fieldFilter = fieldFilter;
		update();
	}

	public FieldDisplay.NameStyle getNameStyle() {
		return nameStyle;
	}

	public void setNameStyle(FieldDisplay.NameStyle nameStyle) {
		this.nameStyle = nameStyle;
		fireContentsChanged(this, 0, Integer.MAX_VALUE);
	}

	public FieldSortMode getFieldSortMode() {
		return sortMode;
	}

	public void setFieldSortMode(FieldSortMode fieldSortMode) {
		this.sortMode = fieldSortMode;
		update();
	}

	public FieldSortDirection getFieldSortDirection() {
		return sortDirection;
	}

	public void setFieldSortDirection(FieldSortDirection fieldSortDirection) {
		this.sortDirection = fieldSortDirection;
		update();
	}
}
