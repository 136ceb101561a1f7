/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.common;

/** A part of a node's window that the control manager holds. */
public interface UIElement {
}
