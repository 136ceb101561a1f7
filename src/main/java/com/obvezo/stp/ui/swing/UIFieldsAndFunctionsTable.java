/*
 * A JTable over an AggrTableModel that gives each row's aggregation cell a combo-box editor chosen
 * by the measurement of the field named in that row, and draws a row's text red when its name is
 * missing from the given FieldListModel. The constructor builds three editors, for range, set and
 * flag fields, from lists the table model supplies. getCellRenderer and getCellEditor then pick
 * colours and editors cell by cell as the table paints and edits.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.common.field.FieldListModel;

import java.awt.Color;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class UIFieldsAndFunctionsTable extends JTable {

  private DefaultCellEditor aggrRangeCellEditor;
  private DefaultCellEditor aggrSetCellEditor;
  private DefaultCellEditor aggrFlagCellEditor;
  private DataModelProvider dataModelProvider;
  private FieldListModel fieldListModel;
  private SwingResourceProvider swingResourceProvider;

  public UIFieldsAndFunctionsTable(AggrTableModel model, FieldListModel fieldListModel, SwingResourceProvider swingResourceProvider) {
    super(model);
    dataModelProvider = model.getDataModelProvider();
    this.swingResourceProvider = swingResourceProvider;
    this.fieldListModel = fieldListModel;
    
    // Create comboboxes and items are placed inside
    JComboBox comboBox = new JComboBox();
    // Each item pairs the enum with its localised label; the box shows the label but matches items
    // by enum.
    List<CFEnum> aggrRange = model.getAggrRange();
    for (int nIndex = 0; nIndex < aggrRange.size(); nIndex++) {
      String label = getAggrTypeLabel(aggrRange.get(nIndex));
      comboBox.addItem(new STPAggrEnumContainer(aggrRange.get(nIndex), label));
    }
    aggrRangeCellEditor = new DefaultCellEditor(comboBox);
    
    // A fresh combo box is needed for each editor, because the previous one now belongs to
    // aggrRangeCellEditor.
    comboBox = new JComboBox();
    List<CFEnum> aggrSet = model.getAggrSet();
    for (int nIndex = 0; nIndex < aggrSet.size(); nIndex++) {
      String label = getAggrTypeLabel(aggrSet.get(nIndex));
      comboBox.addItem(new STPAggrEnumContainer(aggrSet.get(nIndex), label));
    }
    aggrSetCellEditor = new DefaultCellEditor(comboBox);

    comboBox = new JComboBox();
    List<CFEnum> aggrFlag = model.getAggrFlag();
    for (int nIndex = 0; nIndex < aggrFlag.size(); nIndex++) {
      String label = getAggrTypeLabel(aggrFlag.get(nIndex));
      comboBox.addItem(new STPAggrEnumContainer(aggrFlag.get(nIndex), label));
    }
    aggrFlagCellEditor = new DefaultCellEditor(comboBox);
  }
  
  private String getAggrTypeLabel(CFEnum aggrType) {
    // The resource key is LabelKey.AGGR_TYPE_PRFIX followed by the enum's own label.
    return swingResourceProvider.getLabel(LabelKey.AGGR_TYPE_PRFIX + aggrType.getLabel());
  }

  /**
   * The table's own background is changed and then copied onto the renderer; the field name's
   * colour goes onto the renderer alone. The default renderer is shared between cells, so its
   * colours must be set on every call. Renderers that are not DefaultTableCellRenderer are returned
   * unchanged.
   */
  public TableCellRenderer getCellRenderer(int row, int column) {
    TableCellRenderer baseRenderer = super.getCellRenderer(row, column);
    if (!(baseRenderer instanceof DefaultTableCellRenderer))
      return baseRenderer;
    DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) baseRenderer;
    boolean isEnabled = this.isEnabled();
    Color foreground = getForeground();
    // When disabled, the background turns light grey, the selection grey, and the foreground stays
    // the table's own.
    if (!isEnabled) {
      setBackground(Color.lightGray);
      setSelectionBackground(Color.gray);
    }
    else {
      String fieldName = (String) this.getModel().getValueAt(row, AggrTableModel.NAME_COLUMN);
      // With no field list every name is drawn black; otherwise names missing from the list are
      // drawn red.
      if (fieldListModel != null && !fieldListModel.contains(fieldName))
        foreground = Color.red;
      else
        foreground = Color.black;
      
      // Only columns after the name column get the look-and-feel table colours back.
      if (column > AggrTableModel.NAME_COLUMN) {
        setBackground(UIManager.getColor("Table.background"));
        setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
      }
    }
    renderer.setBackground(getBackground());
    renderer.setForeground(foreground);
    return renderer;
 }

  /**
   * JTable repaints on every call, and getCellRenderer sets the colour for every cell it paints, so
   * an unchanged colour is not set again.
   */
  public void setSelectionBackground(Color selectionBackground) {
    // Null is always passed on, since equals needs a non-null receiver.
    if (selectionBackground == null || !selectionBackground.equals(getSelectionBackground()))
      super.setSelectionBackground(selectionBackground);
  }

  public TableCellEditor getCellEditor(int row, int column) {
    // Starts from the column's default editor and replaces it only in the aggregation column, for
    // continuous, flag or discrete fields, checked in that order. An unknown name or any other
    // measurement keeps the default.
    TableCellEditor editor = super.getCellEditor(row, column);
    String name = (String) this.getModel().getValueAt(row, AggrTableModel.NAME_COLUMN);
    Field field = dataModelProvider.getDataModel().getField(name);
    if (field != null) {
      if (field.isMeasureContinuous()) {
        if (column == AggrTableModel.AGGR_COLUMN)
          editor = this.aggrRangeCellEditor;
      }
      else if (field.isMeasureFlag()) {
        if (column == AggrTableModel.AGGR_COLUMN)
          editor = this.aggrFlagCellEditor;
      }
      else if (field.isMeasureDiscrete()) {
        if (column == AggrTableModel.AGGR_COLUMN)
          editor = this.aggrSetCellEditor;
      }
    }
    return editor;
  }
}
