/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;

public interface ExtensionObject {
	String getExtensionID();

	Properties getProperties();

	Object getProperty(String name);

	void setProperty(String name, Object value);

	Container getContainer(String name);

	/** The text of key in the extension's messages, parameters filled in; the key itself if absent. */
	String getLocalizedMessage(String key, Object... parameters);
}
