/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.extension;

public class ExtensionObjectEvent {
	public enum EventType { propertiesChanged, dataModelChanged }

	private final EventType eventType;

	public ExtensionObjectEvent(EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}
}
