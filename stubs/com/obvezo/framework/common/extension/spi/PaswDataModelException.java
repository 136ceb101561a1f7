/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.extension.spi;

public class PaswDataModelException extends Exception {
	public PaswDataModelException(String message) {
		super(message);
	}
}
