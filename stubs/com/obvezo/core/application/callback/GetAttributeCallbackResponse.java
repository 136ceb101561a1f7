/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.application.callback;

public class GetAttributeCallbackResponse {
	private Object attribute;

	public void setAttribute(Object attribute) {
		this.attribute = attribute;
	}

	public Object getAtrribute() {
		return attribute;
	}
}
