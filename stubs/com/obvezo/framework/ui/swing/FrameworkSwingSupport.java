/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.swing;

public interface FrameworkSwingSupport {
	/** True when the host has already shown help for the window. */
	boolean helpRequested(ExtensionObjectSwingUI extensionObjectSwingUI);
}
