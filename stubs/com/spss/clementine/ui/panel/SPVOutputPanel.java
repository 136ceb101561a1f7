/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.spss.clementine.ui.panel;

import javax.swing.JPanel;

/** The host's output tab, which the plug-in recognises by this class name. */
public class SPVOutputPanel extends JPanel {
}
