/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;

public class StructureListProperty extends StructurePropertyDescriptor {
	public StructureListProperty(String name, StructureDefinition structureDefinition) {
		super(name, structureDefinition);
	}
}
