/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.session;

import com.obvezo.core.application.callback.GetAttributeCallbackResponse;

import java.util.Locale;
import java.util.Map;

/**
 * The host session: answers "session.<name>" attribute requests from the attributes it was given;
 * native help, which the host's help viewer shows, is only printed.
 */
public class Session {
	private final Map<String, Object> attributes;
	private final Locale locale;

	public Session(Map<String, Object> attributes, Locale locale) {
		this.attributes = attributes;
		this.locale = locale;
	}

	public Locale getResourceLocale() {
		return locale;
	}

	public void handleCallback(SessionCallbackRequest request, Object response) {
		if (request.getCallbackType() == SessionCallbackType.get_attribute) {
			String name = String.valueOf(request.getRequest());
			((GetAttributeCallbackResponse) response).setAttribute(
					attributes.get(name.startsWith("session.") ? name.substring("session.".length()) : name));
		} else {
			System.out.println("[host] " + request.getCallbackType() + ": " + request.getRequest());
		}
	}
}
