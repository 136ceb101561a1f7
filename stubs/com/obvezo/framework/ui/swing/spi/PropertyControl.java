/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;

/** A control that the plug-in provides for one of the node's properties. */
public interface PropertyControl {
	void initControl(String propertyName, Properties properties, PropertyControlContext propertyControlContext);

	JComponent getUIComponent();

	Object getControlValue();

	void setControlValue(Object value);

	boolean isControlEnabled();

	void setControlEnabled(boolean enabled);

	void dataModelUpdated(DataModel dataModel);

	void disposeControl();
}
