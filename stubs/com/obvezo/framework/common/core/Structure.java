/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.core;

public interface Structure {
	Object getAttributeValue(int index);

	Object getAttributeValue(String name);
}
