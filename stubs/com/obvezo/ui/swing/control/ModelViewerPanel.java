/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.control;

import com.obvezo.framework.ui.common.UIElement;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/** The host's model viewer: what is selected in the model shows as an expression of each type. */
public class ModelViewerPanel extends JPanel implements UIElement {
	private final Map<Integer, String> expressions = new HashMap<Integer, String>();

	public void setExpression(int type, String expression) {
		expressions.put(type, expression);
	}

	/** The expression of the type for what is selected, or null. */
	public String getExpression(int type) {
		return expressions.get(type);
	}
}
