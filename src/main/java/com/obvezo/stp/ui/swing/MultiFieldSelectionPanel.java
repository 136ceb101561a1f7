/*
 * Shows the fields of a FieldListModel in a scrolling multi-select list, with a FieldListHelper
 * above it and a row of buttons below that select all fields, none, or only the fields of one
 * measurement kind. The constructor builds the list first, because the scroller, the renderer and
 * the helper all take it, and configureSelector then lays out the three parts. refresh scans a
 * model and enables only the kind buttons that have a matching field. getSelectedFieldNames reads
 * the selection back as names.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.field.FieldListModel;
import com.obvezo.ui.swing.common.field.FieldListRenderer;
import com.obvezo.ui.swing.common.field.SelectionProvider;
import com.obvezo.ui.swing.common.field.SelectionProviderListRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;

/**
 * A panel from which multiple fields can be selected.<br>
 */
public class MultiFieldSelectionPanel extends JPanel {

  public static final String SELECT_FLAGS = "FieldSelection.selectFlags";

  public static final String SELECT_NOMINALS = "FieldSelection.selectNominals";

  public static final String SELECT_RANGES = "FieldSelection.selectRanges";

  private FieldListHelper selectorHelper;

  private JButton selectAllButton;

  private JButton selectAllFlagsButton;

  private JButton selectAllSetsButton;

  private JButton selectAllRangesButton;

  private JButton selectNoneButton;

  private JList list;

  private JScrollPane scroller;

  private FieldListRenderer listRenderer;

  /**
   * Calls the protected factory and hook methods, so an override runs before a subclass's own
   * field initialisers.
   */
  public MultiFieldSelectionPanel(FieldListModel model, SelectionProvider selectionProvider, SwingResourceProvider peerResourceProvider) {
    
    // create the list
    list = createFieldList(model);

    // create the scroller
    scroller = createScroller(list);
    
    // create the field list renderer
    listRenderer = new FieldListRenderer(peerResourceProvider.getSystemResourceProvider());
    // Wraps the field renderer together with selectionProvider; the field renderer is given the
    // system resource provider, not the peer one.
    list.setCellRenderer(new SelectionProviderListRenderer(listRenderer, selectionProvider));
    
    // configure the scroller
    configureScroller();
    
    // configure the panel with a selector button
    configureSelector(peerResourceProvider);
  }

  protected JList createFieldList(FieldListModel model) {
    return new JList(model);
  }
  
  protected JScrollPane createScroller(JList list) {
    return new JScrollPane(list,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  }

  /**
   * Empty hook, called once the renderer is set, so a subclass can adjust the scroller.
   */
  protected void configureScroller() {
  }
  
  /**
   * UIUtilities labels the button from actionResourceKey, and the same key becomes the action
   * command, so listeners can tell the kind buttons apart; compact asks UIUtilities to shrink it.
   */
  public JButton createButton(String actionResourceKey, SwingResourceProvider resourceProvider, boolean compact) {
    JButton button = new JButton();
    UIUtilities.getInstance().configureButton(button, actionResourceKey, resourceProvider);
    button.setActionCommand(actionResourceKey);
    if (compact)
      UIUtilities.getInstance().makeButtonCompact(button);
    return button;
  }

  protected void configureSelector(SwingResourceProvider peerResourceProvider) {
    SwingResourceProvider sysResourceProvider = peerResourceProvider.getSystemResourceProvider();
    
    // Replaces JPanel's default FlowLayout so the helper, list and buttons can go north, centre
    // and south.
    setLayout(new BorderLayout());
    // Needs the list the constructor built, so this must run after createFieldList.
    selectorHelper = new FieldListHelper(list, peerResourceProvider);
    
    JPanel buttonPanel = new JPanel(new FlowLayout());

    // Select all and Select none take their labels straight from the peer provider, while the kind
    // buttons are configured from the system provider through createButton.
    selectAllButton = new JButton(peerResourceProvider.getLabel("FieldSelectionDialog.SelectAllButton"));
    selectAllButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            selectAllFields();
          }
        });

    selectAllFlagsButton = createButton(SELECT_FLAGS, sysResourceProvider, true);
    selectAllFlagsButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            selectAllFlagFields();
          }
        });
    
    selectAllSetsButton = createButton(SELECT_NOMINALS, sysResourceProvider, true);
    selectAllSetsButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            selectAllSetFields();
          }
        });

    selectAllRangesButton = createButton(SELECT_RANGES, sysResourceProvider, true);
    selectAllRangesButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            selectAllRangeFields();
          }
        });

    selectNoneButton = new JButton(peerResourceProvider.getLabel("FieldSelectionDialog.SelectNoneButton"));
    selectNoneButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            selectNoFields();
          }
        });

    buttonPanel.add(selectAllButton);
    buttonPanel.add(selectAllFlagsButton);
    buttonPanel.add(selectAllSetsButton);
    buttonPanel.add(selectAllRangesButton);
    buttonPanel.add(selectNoneButton);

    add(selectorHelper, BorderLayout.NORTH);
    add(scroller, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }
  
  /**
   * Only the three kind buttons change; Select all and Select none are left as they are, and a
   * null model changes nothing. The model passed in is scanned but not installed in the list.
   */
  public void refresh(FieldListModel model) {
    if (model != null) {

      boolean enableFlags = false;
      boolean enableSets = false;
      boolean enableRanges = false;

      DataModel dataModel = model.getDataModelProvider().getDataModel();
    
      for (int i = 0; i < model.getSize(); i++) {
        Object element = model.getElementAt(i);
        // Non-string elements and names the data model does not know are skipped. A field counts
        // toward one button at most, e.g. one flag and one continuous field enable Flags and
        // Ranges and leave Sets disabled.
        if (element instanceof String) {
          Field field = dataModel.getField((String) element);
          if (field != null) {
            if (field.isMeasureFlag())
              enableFlags = true;
            else if (field.isMeasureDiscrete() || field.isMeasureOrderedSet() || field.isMeasureUnorderedSet())
              enableSets = true;
            else if (field.isMeasureContinuous())
              enableRanges = true;
          }
        }
      }

      selectAllFlagsButton.setEnabled(enableFlags);
      selectAllSetsButton.setEnabled(enableSets);
      selectAllRangesButton.setEnabled(enableRanges);
    }
  }
  
  protected FieldListHelper getFieldSelectorHelper() {
    return selectorHelper;
  }
  
  public JList getList() {
    return list;
  }
  
  /**
   * Returns a new list in the JList's index order, empty when nothing is selected; each selected
   * value is cast to String.
   */
  public List<String> getSelectedFieldNames() {
    List<String> selected = new LinkedList<String>();
    Object [] values = getList().getSelectedValues();
    for (Object value : values)
      selected.add((String) value);
    return selected;
  }

  public JList getListComponent() {
    return list;
  }

  /**
   * Replaces the selection, while addFieldsOfType keeps what is already selected.
   */
  protected void selectFieldsOfType(MeasurementType measure) {
    list.clearSelection();
    addFieldsOfType(measure);
  }

  /**
   * Reads the model back from the list, cast to FieldListModel, compares each field's measurement
   * with measure by reference, and adds each match as a one-row interval.
   */
  protected void addFieldsOfType(MeasurementType measure) {
    ListModel model = list.getModel();
    DataModel dataModel = ((FieldListModel) list.getModel()).getDataModelProvider().getDataModel();
    int size = model.getSize();
    for (int i = 0; i < size; i++) {
      Field field = dataModel.getField((String) model.getElementAt(i));
      if (field.getFieldMeasurement() == measure)
        list.addSelectionInterval(i, i);
    }
  }

  /**
   * Selects all the fields.
   * 
   */
  public void selectAllFields() {
    // The last index is size minus one, so five fields select rows 0 through 4.
    list.setSelectionInterval(0, list.getModel().getSize()-1);
  }

  /**
   * Selects all flag fields.
   */
  public void selectAllFlagFields() {
    selectFieldsOfType(MeasurementType.flag);
  }

  /**
   * Selects all set fields.
   */
  public void selectAllSetFields() {
    // Order matters: nominal fields replace the selection first, then ordinal fields are added to
    // it; swapping the two calls would clear the ordinals.
    selectFieldsOfType(MeasurementType.nominal);
    addFieldsOfType(MeasurementType.ordinal);
  }

  /**
   * Selects all true range fields.
   */
  public void selectAllRangeFields() {
    selectFieldsOfType(MeasurementType.continuous);
  }

  /**
   * Deselects all fields.
   * 
   */
  public void selectNoFields() {
    list.clearSelection();
  }
}
