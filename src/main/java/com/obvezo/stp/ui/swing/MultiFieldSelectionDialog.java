/*
 * A modal dialog that hosts a selector panel owned by its caller and adds the fields chosen there
 * to an aggregation table and a FieldSelectionListModel. OK and Apply both run addSelectedFields.
 * OK then hides the dialog, Cancel only hides it, and a double-click on the list acts as OK. The
 * constructor registers the dialog as a mouse listener on the panel's list, and it stays
 * registered until the caller removes it through getListComponent.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.field.FieldListModel;
import com.obvezo.ui.swing.common.field.FieldSelectionListModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class MultiFieldSelectionDialog extends JDialog implements MouseListener {

	private MultiFieldSelectionPanel selectorPanel;
	private FieldSelectionListModel selectionListModel;
	private AggrTableModel tableModel;
	private ExtensionObjectSwingUI extensionObjectSwingUI;
	private SwingResourceProvider resourceProvider;
	private ActionHandler actionHandler;

	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;
	private JButton helpButton;
	private JPanel buttonsPanel;

	/**
	 * Text and images come from the resource key, which also becomes the action command; compact
	 * additionally shrinks the button.
	 */
	public JButton createButton(String actionResourceKey, SwingResourceProvider resourceProvider, boolean compact) {
		JButton button = new JButton();
		UIUtilities.getInstance().configureButton(button, actionResourceKey, resourceProvider);
		button.setActionCommand(actionResourceKey);
		if (compact) {
			UIUtilities.getInstance().makeButtonCompact(button);
		}
		return button;
	}
	
	public MultiFieldSelectionDialog(Dialog parent, String dialogTitle, MultiFieldSelectionPanel panel,
			FieldSelectionListModel selectionListModel, TableModel tableModel,
			ExtensionObjectSwingUI extensionObjectSwingUI) {
		super(parent, dialogTitle, true);
		this.extensionObjectSwingUI = extensionObjectSwingUI;
		this.actionHandler = new ActionHandler(this.extensionObjectSwingUI);
		this.resourceProvider = extensionObjectSwingUI.getSwingResourceProvider();
		this.selectionListModel = selectionListModel;
		// The cast requires an AggrTableModel, because rows are checked and added through hasRow
		// and addRow.
		this.tableModel = (AggrTableModel) tableModel;
		this.selectorPanel = panel;
		// initButtons creates buttonsPanel, so it must run before the next line adds that panel.
		initButtons();
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.getList().addMouseListener(this);
		pack();
	}
	
	public void initButtons() {
		buttonsPanel = new JPanel();
		
		okButton = STPUIUtilities.createButton(resourceProvider, LabelKey.FIELD_SELECTION_DIALOG_OKBUTTON);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOK();
			}
		});
		
		applyButton = STPUIUtilities.createButton(resourceProvider, LabelKey.FIELD_SELECTION_DIALOG_APPLYBUTTON);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doApply();
			}
		});
		
		cancelButton = STPUIUtilities.createButton(resourceProvider, LabelKey.FIELD_SELECTION_DIALOG_CANCELBUTTON);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});
		
		helpButton = STPUIUtilities.createButton(resourceProvider, LabelKey.FIELD_SELECTION_DIALOG_HELPBUTTON);
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doHelp();
			}
		});
		buttonsPanel.add(okButton);
		buttonsPanel.add(applyButton);
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(helpButton);

	}

	
	public JList getListComponent(){
		return selectorPanel.getList();
	}
	
	private void addSelectedFields() {
		FieldListModel model = (FieldListModel) selectorPanel.getList().getModel();
		// Copies the list model's name style onto the selection model before any names are added
		// to it.
		selectionListModel.setNameStyle(model.getNameStyle());
		// For example, with a and b selected and a already in the table, only b is added to the
		// selection model and given a row.
		for (int i = 0; i < selectorPanel.getSelectedFieldNames().size(); i++) {
			String selectedFieldName = selectorPanel.getSelectedFieldNames().get(i);
			
			// hasRow guards against a second row, and a second selection entry, for a field that is
			// already in the table.
			if (!tableModel.hasRow(selectedFieldName)) {
				selectionListModel.addFieldNames(Collections.singletonList(selectedFieldName));
				tableModel.addRow(selectorPanel.getSelectedFieldNames().get(i));
			}
		}
		selectorPanel.getList().clearSelection();
	}
	
	public synchronized void doOK(){
		addSelectedFields();
		setVisible(false);
	}
	
	public synchronized void doApply(){
		addSelectedFields();
	}
	
	public synchronized void doCancel(){
		setVisible(false);
	}
	
	public synchronized void doHelp(){
		// Passes a fixed help topic string to the handler built from the extension UI.
		actionHandler.handleHelpButton("[nativeHelp]multiple_field_picker");
	}
	
	/**
	 * A double-click adds whatever is selected at that moment and closes the dialog; a single
	 * click only changes the list selection through the list itself.
	 */
	public void mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2)
            doOK();
	}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
}
