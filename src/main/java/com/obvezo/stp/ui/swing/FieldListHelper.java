package com.obvezo.stp.ui.swing;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import javax.swing.JList;

/**
 * Helper for managing the fields shown in a list.
 */
public class FieldListHelper extends FieldSelectorHelper {

    /**
     * Components are configured during construction with the given resource provider.
     */
    public FieldListHelper(JList list, SwingResourceProvider peerResourceProvider) {
        super(list);
        configureComponents(peerResourceProvider, true);
    }
}
