/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

/** Attribute values in the order of the definition's attributes. */
public class DefaultStructure implements Structure {
	private final StructureDefinition definition;
	private final Object[] values;

	public DefaultStructure(StructureDefinition definition, Object[] values) {
		this.definition = definition;
		this.values = values.clone();
	}

	public Object getAttributeValue(int index) {
		return values[index];
	}

	public Object getAttributeValue(String name) {
		int index = definition.getAttributeIndex(name);
		return index < 0 ? null : values[index];
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("{");
		for (int i = 0; i < values.length; i++)
			text.append(i == 0 ? "" : ", ").append(definition.getAttributeName(i)).append('=').append(values[i]);
		return text.append('}').toString();
	}
}
