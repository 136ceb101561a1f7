/*
 * String keys looked up in resource providers: the field selection dialog reads its title with
 * getLabel and labels its OK, Apply, Cancel and Help buttons through STPUIUtilities.createButton.
 */
package com.obvezo.stp.ui.swing;

public class LabelKey {
	
	public static final String FIELD_SELECTION_DIALOG_TITLE = "FieldSelectionDialog.Title";
	
	public static final String FIELD_SELECTION_DIALOG_OKBUTTON = "FieldSelectionDialog.OKButton";
	
	public static final String FIELD_SELECTION_DIALOG_APPLYBUTTON = "FieldSelectionDialog.ApplyButton";
	
	public static final String FIELD_SELECTION_DIALOG_CANCELBUTTON = "FieldSelectionDialog.CancelButton";
	
	public static final String FIELD_SELECTION_DIALOG_HELPBUTTON = "FieldSelectionDialog.HelpButton";
	
	public static final String AGGR_TYPE_PRFIX = "AggrType.";
	
	public static final String AGGR_TABLE_FIELD_COLUMN = "aggrTable.Field";
	
	public static final String AGGR_TABLE_AGGR_COLUMN = "aggrTable.Function";
}
