/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.field;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.field.FieldDisplay;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a field of a FieldListModel by its name, or by its label when the model asks for labels. */
public class FieldListRenderer extends DefaultListCellRenderer {
	public FieldListRenderer(SwingResourceProvider resourceProvider) {
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Object text = value;
		if (list.getModel() instanceof FieldListModel) {
			FieldListModel model = (FieldListModel) list.getModel();
			Field field = model.getDataModelProvider().getDataModel().getField(String.valueOf(value));
			if (model.getNameStyle() == FieldDisplay.NameStyle.label && field != null && field.getFieldLabel() != null)
				text = field.getFieldLabel();
		}
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
