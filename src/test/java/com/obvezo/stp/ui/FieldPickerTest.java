/*
 * Tests the multi-field selection dialog that the aggregation table's select button opens in the
 * Time Intervals window. The sample offers Sales, Promo and Category, and the select buttons treat
 * them as a range, a flag and a nominal. Each test opens the dialog through Pickers.open and ends
 * with cancel, OK or a double click, so no dialog is left showing. The tests check the select
 * buttons, sorting, labels, help, double click and how many dialogs listen to the list.
 */
package com.obvezo.stp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obvezo.stp.Nodes;
import com.obvezo.stp.ui.swing.MultiFieldSelectionDialog;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

/** The field picker that the aggregation table's select button opens (Time Intervals node). */
public class FieldPickerTest {
	@Test
	public void eachSelectButtonPicksExactlyItsFields() throws Exception {
		MultiFieldSelectionDialog picker = Pickers.open(Windows.open(Nodes.sample("time-intervals.json")));
		JList<?> list = picker.getListComponent();
		// Each select-by-type button replaces the selection instead of adding to it: after Flags
		// gives Promo, Nominals gives only Category.
		Windows.click(picker, "FieldSelection.selectFlags");
		assertEquals(Arrays.asList("Promo"), list.getSelectedValuesList());
		Windows.click(picker, "FieldSelection.selectNominals");
		assertEquals(Arrays.asList("Category"), list.getSelectedValuesList());
		Windows.click(picker, "FieldSelection.selectRanges");
		assertEquals(Arrays.asList("Sales"), list.getSelectedValuesList());
		// All selects every field in list order, and None clears the selection.
		Windows.click(picker, "All");
		assertEquals(Arrays.asList("Sales", "Promo", "Category"), list.getSelectedValuesList());
		Windows.click(picker, "None");
		assertEquals(Collections.emptyList(), list.getSelectedValuesList());
		Pickers.cancel(picker);
	}

	@Test
	public void sortsDescendingByNameOrMeasurementAndShowsLabels() throws Exception {
		MultiFieldSelectionDialog picker = Pickers.open(Windows.open(Nodes.sample("time-intervals.json")));
		// After Ascending is clicked, name order lists Sales, Promo, Category, which is descending
		// by name.
		Windows.click(picker, "FieldDisplay.Ascending");
		Windows.click(picker, "FieldDisplay.NameOrder");
		assertEquals(Arrays.<Object>asList("Sales", "Promo", "Category"), Pickers.shown(picker));
		// Measurement order now puts the nominal Category first and the range Sales last.
		Windows.click(picker, "FieldDisplay.MeasurementOrder");
		assertEquals(Arrays.<Object>asList("Category", "Promo", "Sales"), Pickers.shown(picker));

		Windows.click(picker, "FieldDisplay.ShowLabels");
		final JList<Object> list = (JList<Object>) picker.getListComponent();
		// Sales is at index 2 in this order; with labels shown its renderer displays the label
		// Sales amount instead of the name. The call runs on the event thread.
		assertEquals("Sales amount", Windows.onEdt(() -> ((JLabel) list.getCellRenderer()
				.getListCellRendererComponent(list, "Sales", 2, false, false)).getText()));
		Pickers.cancel(picker);
	}

	@Test
	public void helpAsksTheWorkbenchForTheFieldPickersHelp() throws Exception {
		final MultiFieldSelectionDialog picker = Pickers.open(Windows.open(Nodes.sample("time-intervals.json")));
		// Help is passed to the workbench under the Time Intervals node with the
		// multiple_field_picker native help key.
		assertEquals("[host] help for ASTimeIntervalPeer: [nativeHelp]multiple_field_picker\n", Windows.printed(() -> {
			Windows.click(picker, "FieldSelectionDialog.HelpButton");
			return null;
		}));
		Pickers.cancel(picker);
	}

	@Test
	public void aDoubleClickActsAsOK() throws Exception {
		SwingFeatureUI ui = Windows.open(Nodes.sample("time-intervals.json"));
		MultiFieldSelectionDialog picker = Pickers.open(ui, "Promo");
		final JList<?> list = picker.getListComponent();
		Windows.onEdt(() -> {
			// A MOUSE_CLICKED event at (5, 5) with click count 2 and button 1, dispatched on the
			// event thread.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});

		// The double click closes the dialog and adds Promo just as OK would.
		assertFalse(picker.isVisible());
		assertEquals(Arrays.asList("Sales=Mean", "Promo=TrueIfAnyTrue"), Pickers.rows(ui));
	}

	@Test
	public void onlyTheOpenPickerListensToTheSharedList() throws Exception {
		SwingFeatureUI ui = Windows.open(Nodes.sample("time-intervals.json"));
		// A first picker is opened and cancelled; if its listener stayed on the list, the second
		// picker's list would show two listeners of that type.
		Pickers.cancel(Pickers.open(ui));
		MultiFieldSelectionDialog picker = Pickers.open(ui);
		int listening = 0;
		for (MouseListener listener : picker.getListComponent().getMouseListeners())
			if (listener instanceof MultiFieldSelectionDialog)
				listening++;
		assertEquals(1, listening);
		Pickers.cancel(picker);
	}
}
