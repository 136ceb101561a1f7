/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.ui.common.field;

public class FieldDisplay {
	/** Whether a field list shows field names or field labels. */
	public enum NameStyle { name, label }
}
