/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common;

import javax.swing.JMenu;

/** The tool menu of a node's window; its items carry the node's actions. */
public class ToolMenu extends JMenu {
	public ToolMenu(String text) {
		super(text);
	}
}
