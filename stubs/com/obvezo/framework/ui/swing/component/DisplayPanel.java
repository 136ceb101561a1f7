/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.swing.component;

import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingUIEvent;

import javax.swing.JPanel;

/** A panel of the host that shows the node's output and is redrawn when the settings are applied. */
public class DisplayPanel extends JPanel implements UIElement {
	public void onSwingUIEvent(SwingUIEvent event) {
		revalidate();
		repaint();
	}
}
