/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.extension.feature;

import com.obvezo.framework.common.core.Diagnostic;

public class DiagnosticImpl implements Diagnostic {
	private final Severity severity;
	private final String message;

	public DiagnosticImpl(Severity severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	public Severity getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return severity + ": " + message;
	}
}
