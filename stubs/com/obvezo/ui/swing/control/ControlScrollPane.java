/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.control;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ControlScrollPane extends JScrollPane {
	public ControlScrollPane(Component view) {
		super(view);
	}
}
