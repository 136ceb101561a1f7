/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.ui.swing;

public class SwingUIEvent {
	public enum EventType { apply, menuSelected }

	private final EventType eventType;
	private final Object eventData;

	public SwingUIEvent(EventType eventType, Object eventData) {
		this.eventType = eventType;
		this.eventData = eventData;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Object getEventData() {
		return eventData;
	}
}
