/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;

/** Sets up components from resource keys, and sizes tables. */
public class UIUtilities {
	private static final UIUtilities INSTANCE = new UIUtilities();

	public static UIUtilities getInstance() {
		return INSTANCE;
	}

	/** Text, image, tooltip and mnemonic from the key. */
	public void configureButton(AbstractButton button, String key, SwingResourceProvider resourceProvider) {
		URL image = resourceProvider.getImageURL(key);
		if (image != null)
			button.setIcon(new ImageIcon(image));
		button.setText(resourceProvider.getLabel(key));
		button.setToolTipText(resourceProvider.getTooltip(key));
		Integer mnemonic = resourceProvider.getAccessKey(key);
		if (mnemonic != null)
			button.setMnemonic(mnemonic.intValue());
	}

	public void configureLabel(JLabel label, String key, SwingResourceProvider resourceProvider, boolean withColon) {
		label.setText(resourceProvider.getLabel(key) + (withColon ? ":" : ""));
	}

	/** A button for the key whose action command is the key. */
	public JButton createActionButton(String key, SwingResourceProvider resourceProvider, boolean compact,
			ActionListener listener) {
		JButton button = new JButton();
		configureButton(button, key, resourceProvider);
		button.setActionCommand(key);
		button.addActionListener(listener);
		if (compact)
			makeButtonCompact(button);
		return button;
	}

	public void makeButtonCompact(AbstractButton button) {
		button.setMargin(new Insets(1, 1, 1, 1));
	}

	public void setVisibleRowCount(JTable table, int rows) {
		table.setPreferredScrollableViewportSize(
				new Dimension(table.getPreferredScrollableViewportSize().width, rows * table.getRowHeight()));
	}

	/** Each column as wide as its number of characters, plus the padding. */
	public void setTableColumnWidths(JTable table, int[] widths, int padding) {
		int charWidth = table.getFontMetrics(table.getFont()).charWidth('m');
		for (int i = 0; i < widths.length && i < table.getColumnCount(); i++)
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i] * charWidth + padding);
	}
}
