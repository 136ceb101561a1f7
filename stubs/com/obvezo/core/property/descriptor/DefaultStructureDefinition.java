/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.ArrayList;
import java.util.List;

/** A structure type: its id and its attributes, in order. */
public class DefaultStructureDefinition implements StructureDefinition {
	private final String id;
	private final List<PropertyDescriptor> attributes = new ArrayList<PropertyDescriptor>();

	public DefaultStructureDefinition(String id) {
		this.id = id;
	}

	public void addAttribute(PropertyDescriptor attribute) {
		attributes.add(attribute);
	}

	public int getAttributeIndex(String name) {
		for (int i = 0; i < attributes.size(); i++)
			if (attributes.get(i).getName().equals(name))
				return i;
		return -1;
	}

	public String getAttributeName(int index) {
		return attributes.get(index).getName();
	}
}
