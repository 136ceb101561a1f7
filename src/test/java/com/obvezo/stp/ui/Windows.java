package com.obvezo.stp.ui;

import com.ibm.json.java.JSONObject;
import com.obvezo.stp.Nodes;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Test helper: a node's window as the workbench opens it, and ways to reach into it. */
public class Windows {
	public static SwingFeatureUI open(JSONObject spec) throws Exception {
		return Nodes.node(spec).openWindow();
	}

	/** The first component of the type, menus included, whose text or action command is key (any, for null). */
	public static <T extends Component> T find(Container root, Class<T> type, String key) {
		for (Component child : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(child) && (key == null || key.equals(((AbstractButton) child).getActionCommand())
					|| key.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			T found = child instanceof Container ? find((Container) child, type, key) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Runs the action on the event thread, where it may open a modal window, and returns the new window of the type. */
	public static <T extends Window> T whenShown(Runnable action, Class<T> type) throws Exception {
		List<Window> before = new ArrayList<Window>();
		for (Window window : Window.getWindows())
			if (window.isShowing())
				before.add(window);
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing() && !before.contains(window))
					return type.cast(window);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " was shown");
	}

	/** Runs the call on the event thread, as a user's click runs, and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Clicks the button (or menu item) of the key in the window, on the event thread. */
	public static void click(final Container window, final String key) throws Exception {
		onEdt(() -> {
			find(window, AbstractButton.class, key).doClick();
			return null;
		});
	}

	/** What the workbench printed while the call ran. */
	public static String printed(Callable<?> call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			call.call();
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}
}
