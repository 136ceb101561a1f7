/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.field;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Draws through another renderer, in bold for the values that are already selected. */
public class SelectionProviderListRenderer implements ListCellRenderer<Object> {
	private final ListCellRenderer<Object> renderer;
	private final SelectionProvider selectionProvider;

	public SelectionProviderListRenderer(ListCellRenderer<Object> renderer, SelectionProvider selectionProvider) {
		this.renderer = renderer;
		this.selectionProvider = selectionProvider;
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component component = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		component.setFont(component.getFont().deriveFont(selectionProvider.isValueSelected(value) ? Font.BOLD : Font.PLAIN));
		return component;
	}
}
