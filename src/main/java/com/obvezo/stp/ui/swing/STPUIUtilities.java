/*
 * Builds buttons from one resource key: label, action command, mnemonic, tooltip and accessible
 * name all come from that key. Each helper returns the object it was given, so the calls can be
 * chained.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;

public class STPUIUtilities {

  public static JButton createButton(SwingResourceProvider resourceProvider, String resourceKey) {
    AbstractButton button = new JButton();

    button.setFocusable(true);
    button.setText(resourceProvider.getLabel(resourceKey));
    button.setActionCommand(resourceKey);
    
    addAccessKey(button, resourceProvider, resourceKey);
    addTooltip(button, resourceProvider, resourceKey);
    // addDescription returns the same button it received, so the cast back to JButton holds.
    return (JButton) addDescription(button, resourceProvider, resourceKey);
  }

  /**
   * A null lookup leaves the property unchanged; the tooltip and description helpers behave the
   * same way.
   */
  public static AbstractButton addAccessKey(AbstractButton button, SwingResourceProvider resourceProvider, String resourceKey) {
    Integer mnemonic = resourceProvider.getAccessKey(resourceKey);
    if (mnemonic != null)
      button.setMnemonic(mnemonic.intValue());    
    return button;
  }

  public static JComponent addTooltip(JComponent component, SwingResourceProvider resourceProvider, String resourceKey) {
    String tooltip = resourceProvider.getTooltip(resourceKey);
    if (tooltip != null)
      component.setToolTipText(tooltip);
    return component;
  }

  public static JComponent addDescription(JComponent component, SwingResourceProvider resourceProvider, String resourceKey) {
    String description = resourceProvider.getDescription(resourceKey);
    if (description != null)
      component.getAccessibleContext().setAccessibleName(description);    
    return component; 
  }
}
