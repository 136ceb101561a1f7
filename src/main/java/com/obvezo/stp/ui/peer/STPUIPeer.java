package com.obvezo.stp.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.stp.ui.swing.ActionHandler;

/**
 * Forwards Swing UI events and actions to an ActionHandler created in initSwingUI.
 */
public class STPUIPeer implements ExtensionObjectSwingUIPeer {

	/**
	 * Stays null until initSwingUI runs; events and actions arriving before then are dropped.
	 */
	private ActionHandler actionHandler = null;

	/**
	 * Nothing is released here, and actionHandler stays set, so later events still reach it.
	 */
	public void disposeSwingUI() {
	}

	public void initSwingUI(ExtensionObjectSwingUI extensionObjectUI, Properties properties, ExtensionObjectSwingUIContext context) {
		// Each call replaces the previous handler.
		actionHandler = new ActionHandler(extensionObjectUI);

	}

	public void onSwingUIEvent(SwingUIEvent event) {
		if(actionHandler != null)
			actionHandler.onSwingUIEvent(event);
	}

	/**
	 * Called from outside of object UI to perform a particular action.
	 * @param behaviorName Name of particular behaviour/action/function
	 * @param value value related to behaviour e.g. method name.
	 * @param parameters Map of parameters/properties for behaviour.
	 */
	public void handleAction(String behaviorName, String value, Properties parameters) {
		// Forward the action to the action handler
		if(actionHandler != null)
			actionHandler.handleAction(behaviorName, value);
    }

}
