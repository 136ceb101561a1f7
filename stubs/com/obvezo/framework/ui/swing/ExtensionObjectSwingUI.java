/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UICallbackRequest;

import java.awt.Component;

import javax.swing.JTabbedPane;

/** A node's window as the host shows it. */
public interface ExtensionObjectSwingUI {
	ExtensionObject getExtensionObject();

	SwingResourceProvider getSwingResourceProvider();

	Component getRootComponent();

	JTabbedPane getJTabbedPane();

	/** The value shown for the property; the node's own value where no control shows it. */
	Object getControlValue(String name);

	Properties getControlValues();

	UICallbackRequest newUICallbackRequest(String actionName, Properties properties);

	/** What the host answers; null when it could not carry the action out. */
	Object invokeUICallback(UICallbackRequest request);
}
