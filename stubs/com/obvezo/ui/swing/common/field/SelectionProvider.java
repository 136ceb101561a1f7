/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.swing.common.field;

/** Tells which values are already selected. */
public interface SelectionProvider {
	boolean isValueSelected(Object value);
}
