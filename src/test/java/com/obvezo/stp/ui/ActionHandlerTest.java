/*
 * Tests how the STP node window's menu items and buttons reach the workbench and its display
 * panels. click presses a button or menu item by key on the event thread through Windows, and
 * returns what was printed meanwhile; lines tagged "[host]" show what the workbench received.
 * Other tests wait for the error dialog of an unanswered action, fire the tool menu's listener
 * before reading an item's enabled state, or register a display panel to catch the events Apply
 * sends.
 */
package com.obvezo.stp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONObject;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.stp.Nodes;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolMenu;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;

import org.junit.Test;

/** The node window's actions and events, as the tool menu and buttons hand them to STPUIPeer. */
public class ActionHandlerTest {
	/**
	 * Returns an empty string when nothing is printed while the click runs.
	 */
	private static String click(final SwingFeatureUI ui, final String action) throws Exception {
		return Windows.printed(() -> {
			Windows.click((Window) ui.getRootComponent(), action);
			return null;
		});
	}

	private static boolean selectNodeEnabled(JSONObject spec) throws Exception {
		// A new window is opened from the spec on each call, so a change to the spec made between
		// calls is seen.
		ToolMenu toolMenu = Windows.find((Window) Windows.open(spec).getRootComponent(), ToolMenu.class, null);
		// Fires the tool menu's first listener as if the menu were opened, before the selectNode
		// item's enabled state is read.
		toolMenu.getMenuListeners()[0].menuSelected(new MenuEvent(toolMenu));
		return Windows.find(toolMenu, JMenuItem.class, "selectNode").isEnabled();
	}

	@Test
	public void aSaveReachesTheWorkbenchWithTheDefaultName() throws Exception {
		JSONObject spec = Nodes.sample("stp-build.json");
		// The annotation label stations gives the default name stations.nod sent with saveNode.
		Nodes.properties(spec).put("pasw.annotation_label", "stations");
		SwingFeatureUI ui = Windows.open(spec);

		assertEquals("[host] action saveNode {default_name=stations.nod}\n", click(ui, "saveNode"));
		assertEquals("[host] action previewTable\n", click(ui, "previewTable"));
	}

	@Test
	public void printAndHelpWorkOnlyOnTheOutputTab() throws Exception {
		SwingFeatureUI ui = Windows.open(Nodes.sample("stp-build.json"));
		// Tab 0 is not the Output tab, so both clicks print nothing and the joined result is an
		// empty string.
		ui.getJTabbedPane().setSelectedIndex(0);
		assertEquals("", click(ui, "printSPV") + click(ui, "helpButton"));

		// The Output tab is found by its title, not a fixed index.
		ui.getJTabbedPane().setSelectedIndex(ui.getJTabbedPane().indexOfTab("Output"));
		assertEquals("[host] action printSPV\n", click(ui, "printSPV"));
		assertEquals("[host] invoke_native_help: spss/base/outnav_container\n", click(ui, "helpButton"));
	}

	@Test
	public void anUnansweredActionIsShownAsAnError() throws Exception {
		final SwingFeatureUI ui = Windows.open(Nodes.sample("stp-build.json"));
		// whenShown clicks through invokeLater, because the error dialog is modal and would block
		// a click run with invokeAndWait; it then waits for the new JDialog.
		JDialog error = Windows.whenShown(
				() -> Windows.find((Window) ui.getRootComponent(), JMenuItem.class, "generateModel").doClick(),
				JDialog.class);
		assertEquals("Could not complete the action generateModel",
				Windows.find(error, JOptionPane.class, null).getMessage());
		// The modal dialog is closed so it does not stay open into later tests.
		error.dispose();
	}

	@Test
	public void selectNodeFollowsTheModelViewersExpressions() throws Exception {
		JSONObject spec = Nodes.sample("time-intervals.json");
		assertTrue(selectNodeEnabled(spec));
		// Removing modelViewer from the spec disables selectNode in the next window opened.
		spec.remove("modelViewer");
		assertFalse(selectNodeEnabled(spec));
	}

	@Test
	public void applyRefreshesTheDisplayPanels() throws Exception {
		SwingFeatureUI ui = Windows.open(Nodes.sample("stp-build.json"));
		final List<SwingUIEvent> events = new ArrayList<SwingUIEvent>();
		// The panel registered as "display" records every event it receives; exactly one apply
		// event must arrive after one Apply click.
		ui.getControlManager().addUIElement("display", new DisplayPanel() {
			@Override
			public void onSwingUIEvent(SwingUIEvent event) {
				events.add(event);
			}
		});
		Windows.click((Window) ui.getRootComponent(), "Apply");

		assertEquals(1, events.size());
		assertEquals(SwingUIEvent.EventType.apply, events.get(0).getEventType());
	}
}
