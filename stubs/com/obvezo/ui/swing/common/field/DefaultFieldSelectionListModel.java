/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.field;

import com.obvezo.ui.common.field.FieldDisplay;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public class DefaultFieldSelectionListModel extends AbstractListModel<Object> implements FieldSelectionListModel {
	private final List<String> names = new ArrayList<String>();
	private FieldDisplay.NameStyle nameStyle = FieldDisplay.NameStyle.name;

	public int getSize() {
		return names.size();
	}

	public Object getElementAt(int index) {
		return names.get(index);
	}

	public void addFieldNames(List<String> fieldNames) {
		names.addAll(fieldNames);
		fireContentsChanged(this, 0, Integer.MAX_VALUE);
	}

	/** Removes one occurrence of each name given. */
	public void removeFieldNames(List<String> fieldNames) {
		for (String name : fieldNames)
			names.remove(name);
		fireContentsChanged(this, 0, Integer.MAX_VALUE);
	}

	public void removeAllFieldNames() {
		names.clear();
		fireContentsChanged(this, 0, Integer.MAX_VALUE);
	}

	public boolean contains(String fieldName) {
		return names.contains(fieldName);
	}

	public void setNameStyle(FieldDisplay.NameStyle nameStyle) {
		this.nameStyle = nameStyle;
	}
}
