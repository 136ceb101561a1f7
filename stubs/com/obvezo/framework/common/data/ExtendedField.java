/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.data;

public interface ExtendedField extends Field {
	/** Geo information, or null for a field that is not geospatial. */
	Geo getGeo();

	StructureType getFieldStructure();
}
