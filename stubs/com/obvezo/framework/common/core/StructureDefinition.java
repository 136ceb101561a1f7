/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.core;

public interface StructureDefinition {
	/** Position of the named attribute, or -1. */
	int getAttributeIndex(String name);

	String getAttributeName(int index);
}
