/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.aeintegration.framework;

/** A path relative to the analytic server's work area. */
public class ASPathRelative {
	private final String path;

	public ASPathRelative(String path) {
		this.path = path;
	}

	public String asString() {
		return path;
	}

	@Override
	public String toString() {
		return path;
	}
}
