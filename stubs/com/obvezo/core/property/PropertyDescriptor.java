/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.property;

/** A declared property or structure attribute: its name. */
public class PropertyDescriptor {
	private final String name;

	public PropertyDescriptor(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
