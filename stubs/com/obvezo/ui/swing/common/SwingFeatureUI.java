/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.common.control.ControlManager;

import java.awt.Component;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A node's window: tabs, the plug-in's property controls and the host's callbacks. What the host
 * does for an action (save, print, preview...) is not part of this project: a known action is
 * printed and answered, any other answers null.
 */
public class SwingFeatureUI implements ExtensionObjectSwingUI, PropertyControlContext {
	private final FeatureImpl feature;
	private final ControlManager controlManager;
	private final SwingResourceProvider resourceProvider;
	private final Set<String> hostActions;
	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final Map<String, PropertyControl> controls = new LinkedHashMap<String, PropertyControl>();

	public SwingFeatureUI(FeatureImpl feature, ControlManager controlManager, SwingResourceProvider resourceProvider,
			Set<String> hostActions) {
		this.feature = feature;
		this.controlManager = controlManager;
		this.resourceProvider = resourceProvider;
		this.hostActions = hostActions;
	}

	/** Creates the control as the host does for a property and shows it with the node's value. */
	public void addPropertyControl(String propertyName, PropertyControl control) {
		control.initControl(propertyName, feature.getProperties(), this);
		control.setControlValue(feature.getProperty(propertyName));
		controls.put(propertyName, control);
	}

	public PropertyControl getPropertyControl(String propertyName) {
		return controls.get(propertyName);
	}

	public ControlManager getControlManager() {
		return controlManager;
	}

	public ExtensionObjectSwingUI getExtensionObjectUI() {
		return this;
	}

	public ExtensionObject getExtensionObject() {
		return feature;
	}

	public SwingResourceProvider getSwingResourceProvider() {
		return resourceProvider;
	}

	public Component getRootComponent() {
		Window window = SwingUtilities.getWindowAncestor(tabbedPane);
		return window != null ? window : tabbedPane;
	}

	public JTabbedPane getJTabbedPane() {
		return tabbedPane;
	}

	public Object getControlValue(String name) {
		PropertyControl control = controls.get(name);
		return control != null ? control.getControlValue() : feature.getProperty(name);
	}

	public Properties getControlValues() {
		DefaultProperties values = new DefaultProperties();
		for (String name : feature.getProperties().propertyNames())
			values.addProperty(name, getControlValue(name));
		for (String name : controls.keySet())
			values.addProperty(name, getControlValue(name));
		return values;
	}

	public UICallbackRequest newUICallbackRequest(String actionName, Properties properties) {
		return new UICallbackRequest(actionName);
	}

	public Object invokeUICallback(UICallbackRequest request) {
		System.out.println("[host] action " + request);
		return hostActions.contains(request.getActionName()) ? Boolean.TRUE : null;
	}
}
