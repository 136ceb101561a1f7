package com.obvezo.stp.ui.swing;

import com.obvezo.framework.common.core.CFEnum;

/**
 * This class is used to store an Enum plus its label.
 */
class STPAggrEnumContainer {
  private CFEnum eEnum;
  private String  sLabel;
  
  /**
   * The label is what the user sees; the enum is what gets stored.
   */
  public STPAggrEnumContainer(CFEnum eEnum, String sLabel) {
    this.eEnum = eEnum;
    this.sLabel = sLabel;
  }
  
  /**
   * Get the enum contained in this object
   */
  public CFEnum getEnum() {
    return this.eEnum;
  }
  
  /**
   * Equal when the enums are, so a table value selects its item in the editor's combo box.
   */
  public boolean equals(Object other) {
    return other instanceof STPAggrEnumContainer && eEnum.equals(((STPAggrEnumContainer) other).eEnum);
  }

  public int hashCode() {
    return eEnum.hashCode();
  }

  /**
   * returns a String to represent the object in the JComboBox User Interface.
   */
  public String toString() {
    // JComboBox shows this text for the item.
    return sLabel;
  }
}
