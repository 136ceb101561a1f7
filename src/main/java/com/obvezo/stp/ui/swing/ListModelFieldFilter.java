package com.obvezo.stp.ui.swing;

import com.obvezo.framework.common.data.FieldFilter;

/**
 * Allows access to a FieldFilter for a field list.
 */
public interface ListModelFieldFilter {
    /**
     * FieldSelectionPanel fetches this every time the selector opens and installs it on the field
     * list model.
     */
    FieldFilter getFieldFilter();
}
