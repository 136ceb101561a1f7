/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.actions;

import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A menu or button action that hands the node's action to its window peer. */
public class ExtensionAction extends AbstractAction {
	private final ActionDescriptor actionDescriptor;
	private final ExtensionObjectSwingUIPeer peer;

	public ExtensionAction(ActionDescriptor actionDescriptor, ExtensionObjectSwingUIPeer peer) {
		super(actionDescriptor.getLabel());
		this.actionDescriptor = actionDescriptor;
		this.peer = peer;
	}

	public ActionDescriptor getActionDescriptor() {
		return actionDescriptor;
	}

	public void actionPerformed(ActionEvent e) {
		peer.handleAction(actionDescriptor.getID(), null, null);
	}
}
