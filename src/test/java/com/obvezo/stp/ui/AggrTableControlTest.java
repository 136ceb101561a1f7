/*
 * Tests the aggregation table control shared by the Time Intervals and STP node windows. The table
 * starts with a Sales=Mean row from the time-intervals sample, and Pickers adds rows through the
 * field picker. functions reads the items of a row's function combo box, and background prepares a
 * cell renderer on the event thread to read its colour. The tests cover default functions by
 * measurement, the control value's round trip, per-row choices and editing, row deletion, enabling
 * and disabling, and that looking up a renderer does not ask for a repaint. A last test checks
 * which fields the STP node's picker offers.
 */
package com.obvezo.stp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONObject;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.stp.Nodes;
import com.obvezo.stp.ui.swing.FieldSelectionPanel;
import com.obvezo.stp.ui.swing.MultiFieldSelectionDialog;
import com.obvezo.stp.ui.swing.UIFieldsAndFunctionsTable;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

/** The aggrFields table of the Time Intervals and STP nodes' windows. */
public class AggrTableControlTest {
	/**
	 * Column 1 holds the function; its editor is a DefaultCellEditor around a JComboBox filled for
	 * that row's field.
	 */
	private static List<String> functions(UIFieldsAndFunctionsTable table, int row) {
		JComboBox<?> combo = (JComboBox<?>) ((DefaultCellEditor) table.getCellEditor(row, 1)).getComponent();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < combo.getItemCount(); i++)
			items.add(combo.getItemAt(i).toString());
		return items;
	}

	private static Color background(final UIFieldsAndFunctionsTable table) throws Exception {
		// prepareRenderer applies the table's enabled and selection state to the renderer
		// component, so its background reflects that state; it runs on the event thread like real
		// painting.
		return Windows.onEdt(() -> table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1).getBackground());
	}

	@Test
	public void pickedFieldsGetTheirMeasurementsDefaultAndTheValueRoundTrips() throws Exception {
		SwingFeatureUI ui = Windows.open(Nodes.sample("time-intervals.json"));
		// Sales is already in the table, so picking Promo (a flag) and Category (a nominal) adds
		// two rows with their measurements' defaults.
		Pickers.ok(Pickers.open(ui, "Promo", "Category"));
		assertEquals(Arrays.asList("Sales=Mean", "Promo=TrueIfAnyTrue", "Category=Mode"), Pickers.rows(ui));

		PropertyControl control = ui.getPropertyControl("aggrFields");
		// The control value is a list of maps of fieldName and aggrFunction, in row order.
		Object value = control.getControlValue();
		assertEquals("[{fieldName=Sales, aggrFunction=Mean}, {fieldName=Promo, aggrFunction=TrueIfAnyTrue},"
				+ " {fieldName=Category, aggrFunction=Mode}]", value.toString());
		// Setting an empty list, then the saved value, must bring back the same three rows in the
		// same order.
		control.setControlValue(new ArrayList<Object>());
		control.setControlValue(value);
		assertEquals(Arrays.asList("Sales=Mean", "Promo=TrueIfAnyTrue", "Category=Mode"), Pickers.rows(ui));
	}

	@Test
	public void eachRowChoosesFromItsMeasurementsFunctionsStartingFromItsOwn() throws Exception {
		SwingFeatureUI ui = Windows.open(Nodes.sample("time-intervals.json"));
		Pickers.ok(Pickers.open(ui, "Promo", "Category"));
		UIFieldsAndFunctionsTable table = Pickers.table(ui);
		// Sales gets seven functions, the flag Promo two and the nominal Category three, so each
		// row's list depends on its field's measurement.
		assertEquals(Arrays.asList("Sum", "Mean", "Min", "Max", "Median", "1st Quartile", "3rd Quartile"), functions(table, 0));
		assertEquals(Arrays.asList("True if any true", "False if any false"), functions(table, 1));
		assertEquals(Arrays.asList("Mode", "Min", "Max"), functions(table, 2));

		// As the table edits a cell: the editor opens on the cell's value, and its value is written back.
		TableCellEditor editor = table.getCellEditor(0, 1);
		// The editor opened on the cell's value Mean selects it, and writing the unchanged editor
		// value back keeps Sales=Mean.
		JComboBox<?> combo = (JComboBox<?>) editor.getTableCellEditorComponent(table, table.getValueAt(0, 1), true, 0, 1);
		assertEquals("Mean", combo.getSelectedItem().toString());
		table.setValueAt(editor.getCellEditorValue(), 0, 1);
		assertEquals("Sales=Mean", Pickers.rows(ui).get(0));

		editor = table.getCellEditor(2, 1);
		combo = (JComboBox<?>) editor.getTableCellEditorComponent(table, table.getValueAt(2, 1), true, 2, 1);
		// Index 2 of Category's list Mode, Min, Max is Max.
		combo.setSelectedIndex(2);
		table.setValueAt(editor.getCellEditorValue(), 2, 1);
		assertEquals("Category=Max", Pickers.rows(ui).get(2));
	}

	@Test
	public void aDeletedRowNoLongerMarksItsFieldEvenIfPickedTwice() throws Exception {
		SwingFeatureUI ui = Windows.open(Nodes.sample("time-intervals.json"));
		Pickers.ok(Pickers.open(ui, "Promo"));
		// Picking Promo again adds no second row: after row 1 is deleted only Sales remains.
		Pickers.ok(Pickers.open(ui, "Promo"));
		Pickers.table(ui).setRowSelectionInterval(1, 1);
		Windows.click((Window) ui.getRootComponent(), "Selection.delete");

		assertEquals(Arrays.asList("Sales=Mean"), Pickers.rows(ui));
		// Deleting the row also clears Promo's selected mark in the field selection panel.
		assertFalse(Windows.find((Window) ui.getRootComponent(), FieldSelectionPanel.class, null).isValueSelected("Promo"));
	}

	@Test
	public void aDisabledControlDeletesNothingAndComesBackInItsColours() throws Exception {
		SwingFeatureUI ui = Windows.open(Nodes.sample("time-intervals.json"));
		UIFieldsAndFunctionsTable table = Pickers.table(ui);
		JButton delete = Windows.find((Window) ui.getRootComponent(), JButton.class, "Selection.delete");
		// With a row selected, the delete button is enabled.
		table.setRowSelectionInterval(0, 0);
		assertTrue(delete.isEnabled());

		ui.getPropertyControl("aggrFields").setControlEnabled(false);
		assertFalse(delete.isEnabled());
		// The selection is cleared so the colour read next is the disabled background, not the
		// selection colour.
		table.clearSelection();
		assertEquals(Color.lightGray, background(table));

		ui.getPropertyControl("aggrFields").setControlEnabled(true);
		// When re-enabled, the table returns to the look and feel's Table.background.
		assertEquals(UIManager.getColor("Table.background"), background(table));
	}

	@Test
	public void lookingUpARendererAgainAsksForNoRepaint() throws Exception {
		JSONObject spec = Nodes.sample("time-intervals.json");
		// Gone is not a field of the data, so its row (row 1) renders its function in red while
		// the Sales row stays black.
		Nodes.addAggrField(spec, "Gone", "Max");
		final UIFieldsAndFunctionsTable table = Pickers.table(Windows.open(spec));
		final List<JComponent> repainted = new ArrayList<JComponent>();
		RepaintManager manager = RepaintManager.currentManager(table);
		// The replacement manager records every component asked to repaint; the old manager is put
		// back in the finally block so later tests are unaffected.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				repainted.add(c);
			}
		});
		try {
			for (final boolean enabled : new boolean[] { true, false })
				Windows.onEdt(() -> {
					// Changing the enabled state and the first lookup may ask for repaints, so the
					// list is cleared after them and only the lookups in the loop below count.
					table.setEnabled(enabled);
					table.getCellRenderer(1, 1);
					repainted.clear();
					List<Color> colours = new ArrayList<Color>();
					for (int row = 0; row < 2; row++) {
						table.getCellRenderer(row, 0);
						colours.add(((Component) table.getCellRenderer(row, 1)).getForeground());
					}
					// No lookup may ask for a repaint, in either enabled state.
					assertEquals(Arrays.asList(), repainted);
					// Colours are checked only for the enabled table.
					if (enabled)
						assertEquals(Arrays.asList(Color.black, Color.red), colours);
					return null;
				});
		} finally {
			RepaintManager.setCurrentManager(manager);
		}
	}

	@Test
	public void theSTPNodeOffersItsInputAndTargetFields() throws Exception {
		// The STP build window's picker offers Temperature, Humidity, Rain and Region, in that
		// order; it is cancelled so no dialog stays open.
		MultiFieldSelectionDialog picker = Pickers.open(Windows.open(Nodes.sample("stp-build.json")));
		assertEquals(Arrays.<Object>asList("Temperature", "Humidity", "Rain", "Region"), Pickers.shown(picker));
		Pickers.cancel(picker);
	}
}
