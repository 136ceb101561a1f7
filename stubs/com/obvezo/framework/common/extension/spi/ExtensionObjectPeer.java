/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;

public interface ExtensionObjectPeer {
	void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext context);

	void disposeExtensionObject();

	void onExtensionObjectEvent(ExtensionObjectEvent event);
}
