/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.control;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/** A panel that lays out its components on a grid. */
public class DefaultControlPanel extends JPanel {
	public DefaultControlPanel(String name) {
		super(new GridBagLayout());
		setName(name);
	}

	public Insets getDefaultInsets() {
		return new Insets(2, 2, 2, 2);
	}

	/** Places the component at a row and column of the grid; a width or height of 0 takes the rest. */
	public void addComponent(Component component, int row, int column, int width, int height, double weightX,
			double weightY, int fill, int anchor, Insets insets) {
		add(component, new GridBagConstraints(column, row, width, height, weightX, weightY, anchor, fill, insets, 0, 0));
	}
}
