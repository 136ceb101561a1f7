/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.extension.feature;

import com.obvezo.core.property.PropertyDescriptor;

import java.util.HashMap;
import java.util.Map;

/** The node's declared properties, by name. */
public class FeatureDescriptor {
	private final Map<String, PropertyDescriptor> descriptors = new HashMap<String, PropertyDescriptor>();

	public void addPropertyDescriptor(PropertyDescriptor descriptor) {
		descriptors.put(descriptor.getName(), descriptor);
	}

	public PropertyDescriptor getPropertyDescriptor(String name) {
		return descriptors.get(name);
	}
}
