/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.ui.common.UISession;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts and images by key from a bundle: KEY is the label, KEY.tooltip, KEY.mnemonic,
 * KEY.description and KEY.image (a resource path) the rest. A missing label is the key itself.
 */
public class SwingResourceProvider {
	private final ResourceBundle bundle;
	private final SwingResourceProvider systemResourceProvider;
	private final UISession uiSession;

	/** With no system provider given, this is the host's system provider. */
	public SwingResourceProvider(ResourceBundle bundle, SwingResourceProvider systemResourceProvider, UISession uiSession) {
		this.bundle = bundle;
		this.systemResourceProvider = systemResourceProvider == null ? this : systemResourceProvider;
		this.uiSession = uiSession;
	}

	public SwingResourceProvider getSystemResourceProvider() {
		return systemResourceProvider;
	}

	public UISession getUISession() {
		return uiSession;
	}

	public String getLabel(String key) {
		String label = find(key);
		return label == null ? key : label;
	}

	public String getTooltip(String key) {
		return find(key + ".tooltip");
	}

	public String getDescription(String key) {
		return find(key + ".description");
	}

	public Integer getAccessKey(String key) {
		String mnemonic = find(key + ".mnemonic");
		return mnemonic == null || mnemonic.isEmpty() ? null : Integer.valueOf(Character.toUpperCase(mnemonic.charAt(0)));
	}

	public URL getImageURL(String key) {
		String path = find(key + ".image");
		return path == null ? null : SwingResourceProvider.class.getResource(path);
	}

	private String find(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
