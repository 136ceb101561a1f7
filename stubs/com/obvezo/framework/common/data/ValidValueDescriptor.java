/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.data;

import java.util.ArrayList;
import java.util.List;

/** A field's values: the true and false values of a flag, or the values of a set. */
public class ValidValueDescriptor {
	private final Object flagTrue;
	private final Object flagFalse;
	private final List<Object> values;

	public ValidValueDescriptor(Object flagTrue, Object flagFalse, List<Object> values) {
		this.flagTrue = flagTrue;
		this.flagFalse = flagFalse;
		this.values = values == null ? new ArrayList<Object>() : values;
	}

	public Object getFlagTrue() {
		return flagTrue;
	}

	public Object getFlagFalse() {
		return flagFalse;
	}

	/** Flag values count as two; set values count one each. */
	public int getValueCount() {
		return flagTrue != null && flagFalse != null ? 2 : values.size();
	}
}
