/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.common;

import com.obvezo.framework.common.session.Session;

import java.util.Locale;
import java.util.Map;

/** The session as the node's window sees it: with the host's UI support and the user's preferences. */
public class UISession extends Session {
	private final Object frameworkUISupport;
	private final Map<String, Object> preferences;

	public UISession(Map<String, Object> attributes, Locale locale, Object frameworkUISupport,
			Map<String, Object> preferences) {
		super(attributes, locale);
		this.frameworkUISupport = frameworkUISupport;
		this.preferences = preferences;
	}

	public Object getFrameworkUISupport() {
		return frameworkUISupport;
	}

	public Object getPreferenceValue(String name) {
		return preferences.get(name);
	}
}
