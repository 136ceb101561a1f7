/*
 * Helper through which the UI tests reach the aggregation table and field picker of an open node
 * window. table finds the UIFieldsAndFunctionsTable, and rows reads its model as field=function
 * strings. open clicks the select button and waits for the modal picker, then selects the named
 * fields on the event thread, using shown to find their positions. ok and cancel close the picker
 * through its doOK and doCancel on the event thread, as its buttons would.
 */
package com.obvezo.stp.ui;

import com.obvezo.stp.ui.swing.AggrTableModel;
import com.obvezo.stp.ui.swing.MultiFieldSelectionDialog;
import com.obvezo.stp.ui.swing.UIFieldsAndFunctionsTable;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

/** Test helper: the aggregation table of a node's window and its field picker. */
public class Pickers {
	public static UIFieldsAndFunctionsTable table(SwingFeatureUI ui) {
		return Windows.find((Window) ui.getRootComponent(), UIFieldsAndFunctionsTable.class, null);
	}

	/** The table's rows as field=function. */
	public static List<String> rows(SwingFeatureUI ui) {
		List<String> rows = new ArrayList<String>();
		// Reads the entries from the table's AggrTableModel, giving each row as its field name and
		// its function's label, such as Promo=TrueIfAnyTrue.
		for (AggrTableModel.Entry entry : ((AggrTableModel) table(ui).getModel()).getAggrAndPaddingTable())
			rows.add(entry.getName() + "=" + entry.aggr.getLabel());
		return rows;
	}

	/** Opens the field picker from the select button, with the named fields picked. */
	public static MultiFieldSelectionDialog open(SwingFeatureUI ui, String... names) throws Exception {
		final JButton select = Windows.find((Window) ui.getRootComponent(), JButton.class, "FieldSelection.fieldChooser");
		// The click goes through whenShown, which uses invokeLater, because the modal picker would
		// block a click run with invokeAndWait.
		final MultiFieldSelectionDialog picker = Windows.whenShown(() -> select.doClick(), MultiFieldSelectionDialog.class);
		for (String name : names) {
			// The index is read from the picker's list as it is currently ordered.
			final int index = shown(picker).indexOf(name);
			Windows.onEdt(() -> {
				// addSelectionInterval keeps earlier picks, so all the named fields end up
				// selected together.
				picker.getListComponent().addSelectionInterval(index, index);
				return null;
			});
		}
		return picker;
	}

	public static void ok(final MultiFieldSelectionDialog picker) throws Exception {
		Windows.onEdt(() -> {
			// doOK is called on the event thread, as a click on OK would call it.
			picker.doOK();
			return null;
		});
	}

	public static void cancel(final MultiFieldSelectionDialog picker) throws Exception {
		Windows.onEdt(() -> {
			picker.doCancel();
			return null;
		});
	}

	/** The fields the picker lists, in order. */
	public static List<Object> shown(MultiFieldSelectionDialog picker) {
		JList<?> list = picker.getListComponent();
		List<Object> names = new ArrayList<Object>();
		// Names are read from the list model in display order, so sorting changes what is
		// returned.
		for (int i = 0; i < list.getModel().getSize(); i++)
			names.add(list.getModel().getElementAt(i));
		return names;
	}
}
