/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.StructureDefinition;

/** A property whose value is a list of structures of one definition. */
public class StructurePropertyDescriptor extends PropertyDescriptor {
	private final StructureDefinition structureDefinition;

	public StructurePropertyDescriptor(String name, StructureDefinition structureDefinition) {
		super(name);
		this.structureDefinition = structureDefinition;
	}

	public StructureDefinition getStructureDefinition() {
		return structureDefinition;
	}
}
