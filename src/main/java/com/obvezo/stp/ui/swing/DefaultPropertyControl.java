/*
 * Gives property controls a shared base. It supplies a DefaultControlPanel as the Swing component,
 * keeps what initControl receives, and leaves the value, data-model and disposal hooks as empty
 * defaults for subclasses to override. initControl stores the resource provider and the context
 * first and only then calls the two abstract hooks, so subclasses build their components with both
 * already set.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import javax.swing.JComponent;

/**
 * Base class performing some of the default behaviour common to all controls.
 *
 */
public abstract class DefaultPropertyControl implements PropertyControl {

    private DefaultControlPanel mainPanel = new DefaultControlPanel("");
    private String propertyName = null;
    private Properties properties = null;
    private boolean enabled = true;
    private SwingResourceProvider swingResourceProvider;
    protected PropertyControlContext propertyControlContext;


    public void dataModelUpdated(DataModel dataModel) {
    }

    public void disposeControl() {
    }

    public Object getControlValue() {
        return null;
    }

    public JComponent getUIComponent() {
        return getMainPanel();
    }

    public DefaultControlPanel getMainPanel() {
        return mainPanel;

    }

    /**
     * Order matters here: initUIComponents runs before addUIComponents, and both run after the
     * context and resource provider are stored, so the hooks can call getSwingResourcesProvider
     * and getSwingUiProperty.
     */
    public void initControl(String propertyName, Properties properties, PropertyControlContext propertyControlContext) {
        this.initSwingResourceProvider(propertyControlContext.getExtensionObjectUI().getSwingResourceProvider ());

        this.propertyName = propertyName;
        this.properties = properties;
        this.propertyControlContext = propertyControlContext;

        initUIComponents();
        addUIComponents();
    }

    /**
     * These 2 must be implemented by any subclasses
     */
    protected abstract void initUIComponents();
    protected abstract void addUIComponents();

    public void setControlValue(Object controlValue) {
    }

    public void initSwingResourceProvider(SwingResourceProvider swingResourceProvider) {
        this.swingResourceProvider = swingResourceProvider;
    }

    protected SwingResourceProvider getSwingResourcesProvider() {
        return this.swingResourceProvider;
    }

    /**
     * Return a swing ui property
     * @param key
     * @return the control value stored under the key
     */
    protected Object getSwingUiProperty(String key) {
        // Reads the extension UI's current control values, so it needs initControl to have stored
        // propertyControlContext first.
        return propertyControlContext.getExtensionObjectUI().getControlValues().getProperty(key);

    }

    /**
     * Whether the control is enabled
     *
     */
    public boolean isControlEnabled() {

        return this.enabled;
    }

    /**
     * Enables or disables the control
     *
     */
    public void setControlEnabled(boolean state) {
        // Only records the flag that isControlEnabled reports; mainPanel itself is not enabled or
        // disabled here.
        this.enabled = state;

    }


}
