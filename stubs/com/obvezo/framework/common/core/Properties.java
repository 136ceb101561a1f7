/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.core;

import java.util.Set;

public interface Properties {
	Object getProperty(String name);

	void setProperty(String name, Object value);

	Set<String> propertyNames();
}
