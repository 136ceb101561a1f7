/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.session.SessionCallbackRequest;
import com.obvezo.framework.common.session.SessionCallbackType;

/** Asks the session for the attribute of the given name. */
public class GetAttributeCallbackRequest implements SessionCallbackRequest {
	private final String name;

	public GetAttributeCallbackRequest(String name, Object source) {
		this.name = name;
	}

	public SessionCallbackType getCallbackType() {
		return SessionCallbackType.get_attribute;
	}

	public Object getRequest() {
		return name;
	}
}
