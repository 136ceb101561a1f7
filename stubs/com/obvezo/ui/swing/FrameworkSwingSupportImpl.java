/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing;

import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;

/** The host's UI support; its help viewer is not part of this project, so a help request is printed. */
public class FrameworkSwingSupportImpl implements FrameworkSwingSupport {
	public boolean helpRequested(ExtensionObjectSwingUI extensionObjectSwingUI) {
		return false;
	}

	public void doHelp(String extensionID, String link) {
		System.out.println("[host] help for " + extensionID + ": " + link);
	}
}
