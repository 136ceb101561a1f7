/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;

/** The plug-in's side of a node's window. */
public interface ExtensionObjectSwingUIPeer {
	void initSwingUI(ExtensionObjectSwingUI extensionObjectUI, Properties properties, ExtensionObjectSwingUIContext context);

	void disposeSwingUI();

	void onSwingUIEvent(SwingUIEvent event);

	void handleAction(String behaviorName, String value, Properties parameters);
}
