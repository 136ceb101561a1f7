/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.actions;

/** A node action as the node declares it: its id and label. */
public class ActionDescriptor {
	private final String id;
	private final String label;

	public ActionDescriptor(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getID() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
