/*
 * Lets a user add fields to an aggregation table and remove them, keeping a
 * FieldSelectionListModel of chosen names in step with the table rows. Select refilters the shared
 * field list through the subclass's getFieldFilter. It then opens a modal
 * MultiFieldSelectionDialog over one MultiFieldSelectionPanel, which is built once and reused each
 * time. Delete removes the table's selected rows and their names, and it is turned on by table
 * selection events and off after a deletion or when the panel is disabled.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.field.FieldListModel;
import com.obvezo.ui.swing.common.field.FieldSelectionListModel;
import com.obvezo.ui.swing.common.field.SelectionProvider;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel with buttons for managing field selections.
 */
public abstract class FieldSelectionPanel extends JPanel implements ActionListener, SelectionProvider, ListSelectionListener, ListModelFieldFilter {
    /**
     * Resource keys for the two buttons; actionPerformed tells the buttons apart by comparing the
     * event's action command with these strings.
     */
    public static final String SELECT = "FieldSelection.fieldChooser";
    public static final String DELETE = "Selection.delete";

    private JButton deleteButton;
    private JButton selectButton;
    private MultiFieldSelectionPanel selectorPanel;
    /**
     * The panel keeps its own enabled flag, which isEnabled reports; while it is false, table
     * selection changes never turn Delete on.
     */
    private boolean enabled = true;
    private FieldSelectionListModel selectionListModel;
    private FieldListModel listModel;
    private JTable customAggrTable;
    private ExtensionObjectSwingUI extensionObjectSwingUI;
    private SwingResourceProvider resourceProvider;
    

    /**
     * Creates a panel for managing a field selection.
     *
     * @param table the table holding the selected fields
     * @param listModel the model of available fields
     * @param selectionListModel the model of selected fields
     * @param extensionObjectSwingUI the UI providing resources
     */
    public FieldSelectionPanel(JTable table, FieldListModel listModel, FieldSelectionListModel selectionListModel, ExtensionObjectSwingUI extensionObjectSwingUI) {
    	this.customAggrTable = table;
    	this.extensionObjectSwingUI = extensionObjectSwingUI;
    	this.resourceProvider = extensionObjectSwingUI.getSwingResourceProvider();
    	this.listModel = listModel;
    	this.selectionListModel = selectionListModel;
    	// The fields above must be set first: createComponents reads resourceProvider and
    	// listModel, and configureComponents registers on the table.
    	createComponents();
        configureComponents();
        layoutComponents();
    }

    /**
     * Clears the list selection before the filter changes, so indices picked under the old filter
     * are not kept against a different list, then filters the shared model and has the selector
     * panel redisplay it.
     */
    private void refresh(FieldFilter fieldFilter) {
        selectorPanel.getList().clearSelection();
        listModel.setFieldFilter(fieldFilter);
        selectorPanel.refresh(listModel);
    }

    /**
     * Creates the panel components
     */
    private void createComponents() {
        selectButton = UIUtilities.getInstance().createActionButton(SELECT, resourceProvider.getSystemResourceProvider(), true, this);
        deleteButton = UIUtilities.getInstance().createActionButton(DELETE, resourceProvider.getSystemResourceProvider(), true, this);
		deleteButton.setEnabled(false);
        createFieldSelectorPanel();
    }
    
    /**
     * Built once per panel, so every dialog opened later shows this same selector and its list.
     */
    private void createFieldSelectorPanel() {
        selectorPanel = new MultiFieldSelectionPanel(listModel, this, resourceProvider);
    }

    /**
     * Configures the panel components
     */
    private void configureComponents() {
    	customAggrTable.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Layout the panel components
     */
    private void layoutComponents() {

   		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(selectButton);
		this.add(deleteButton);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (SELECT.equals(cmd)) {
            showFieldSelector();
        } else if (DELETE.equals(cmd)) {
        	deleteSelected();
        }
    }
    
    /**
     * Names are read from NAME_COLUMN before the rows are removed, because afterwards those
     * indices no longer point at the same entries; the names let the selection model drop the same
     * fields. With no rows selected, both removals get empty input.
     */
    private void deleteSelected() {
    	int[] selectedRows = customAggrTable.getSelectedRows();
    	List<String> selectedRowNames = new ArrayList<String>();
    	for (int i = 0; i < selectedRows.length; i++) {
			Object fieldName = customAggrTable.getModel().getValueAt(selectedRows[i], AggrTableModel.NAME_COLUMN);
        	selectedRowNames.add((String) fieldName);
		}
    	AggrTableModel tableModel = (AggrTableModel) customAggrTable.getModel();
    	tableModel.removeEntriesAt(selectedRows);
    	selectionListModel.removeFieldNames(selectedRowNames);
    	deleteButton.setEnabled(false);
    }

    
    /**
     * Shows the field selector dialog
     */
    private void showFieldSelector() {
        Window parent = SwingUtilities.getWindowAncestor(this);
        MultiFieldSelectionDialog selectFieldsDialog = null;

        // Refiltering before each opening makes the list reflect filter changes made since the
        // last opening.
        refresh(getFieldFilter());
        String dialogTitle = resourceProvider.getLabel(LabelKey.FIELD_SELECTION_DIALOG_TITLE);
        // The table's model is handed to the dialog, so OK and Apply add rows to it directly.
        selectFieldsDialog = new MultiFieldSelectionDialog((Dialog)parent, dialogTitle, selectorPanel, selectionListModel, customAggrTable.getModel(), extensionObjectSwingUI);

        if (selectFieldsDialog != null) {
        	selectFieldsDialog.setLocationRelativeTo(this);
        	// The dialog is modal, so show() returns only once it has been hidden, and the line
        	// below runs after each opening ends.
        	selectFieldsDialog.show();
        	// The list is shared by every opening; the hidden dialog stops listening to it.
        	selectFieldsDialog.getListComponent().removeMouseListener(selectFieldsDialog);
        }
    }

    /**
     * Values that are not Strings are never reported as selected.
     */
    public boolean isValueSelected(Object value) {
        return (value instanceof String) && selectionListModel.contains((String) value);
    }

	/**
	 * This only ever turns Delete on; an empty selection leaves it as it was, and only
	 * deleteSelected or setEnabled(false) turn it off.
	 */
	public void valueChanged(ListSelectionEvent e) {
        if (!enabled) {
            return;
        }
        int[] selectedRows = customAggrTable.getSelectedRows();
    	if (selectedRows.length != 0) {
    		deleteButton.setEnabled(true);
    	}
	}
	
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The select button follows this flag; disabling also disables Delete, which comes back with
     * the next table selection.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        selectButton.setEnabled(enabled);
        if (!enabled)
            deleteButton.setEnabled(false);
    }
}
