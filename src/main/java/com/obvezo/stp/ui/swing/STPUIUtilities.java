package com.obvezo.stp.ui.swing;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;

public class STPUIUtilities {

  /**
   * The text, mnemonic, tooltip and accessible name all come from the same resource key. The key
   * also becomes the action command.
   */
  public static JButton createButton(SwingResourceProvider resourceProvidor, String resourceKey) {
    AbstractButton button = new JButton();

    button.setFocusable(true);
    button.setText(resourceProvidor.getLabel(resourceKey));
    button.setActionCommand(resourceKey);
    
    addAccessKey(button, resourceProvidor, resourceKey);
    addTooltip(button, resourceProvidor, resourceKey);
    // addDescription returns the component it was given, so the cast back to JButton holds.
    return (JButton) addDescription(button, resourceProvidor, resourceKey);
  }

  public static AbstractButton addAccessKey(AbstractButton button, SwingResourceProvider resourceProvidor, String resourceKey) {
    // A null access key leaves the button without a mnemonic.
    Integer mnemonic = resourceProvidor.getAccessKey(resourceKey);
    if (mnemonic != null)
      button.setMnemonic(mnemonic.intValue());    
    return button;
  }

  public static JComponent addTooltip(JComponent component, SwingResourceProvider resourceProvidor, String resourceKey) {
    String tooltip = resourceProvidor.getTooltip(resourceKey);
    if (tooltip != null)
      component.setToolTipText(tooltip);
    return component;
  }

  public static JComponent addDescription(JComponent component, SwingResourceProvider resourceProvidor, String resourceKey) {
    String description = resourceProvidor.getDescription(resourceKey);
    // The description is set as the accessible name, not the accessible description.
    if (description != null)
      component.getAccessibleContext().setAccessibleName(description);    
    return component; 
  }
}
