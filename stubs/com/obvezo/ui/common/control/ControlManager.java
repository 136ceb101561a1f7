/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.common.control;

import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UIElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds a node window's parts by id, the node whose properties they show and its input data. */
public class ControlManager {
	private final ExtensionObject propertySetProvider;
	private final DataModelProvider dataModelProvider;
	private final Map<String, UIElement> elements = new LinkedHashMap<String, UIElement>();

	public ControlManager(ExtensionObject propertySetProvider, DataModelProvider dataModelProvider) {
		this.propertySetProvider = propertySetProvider;
		this.dataModelProvider = dataModelProvider;
	}

	public ExtensionObject getPropertySetProvider() {
		return propertySetProvider;
	}

	public DataModelProvider getDataModelProvider() {
		return dataModelProvider;
	}

	public void addUIElement(String id, UIElement element) {
		elements.put(id, element);
	}

	public Iterator<String> getUIElementIDs() {
		return new ArrayList<String>(elements.keySet()).iterator();
	}

	public UIElement getUIElement(String id) {
		return elements.get(id);
	}
}
