/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.common;

import java.util.LinkedHashMap;
import java.util.Map;

/** An action that a node's window asks the host to carry out, with its properties. */
public class UICallbackRequest {
	private final String actionName;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public UICallbackRequest(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	@Override
	public String toString() {
		return actionName + (properties.isEmpty() ? "" : " " + properties);
	}
}
