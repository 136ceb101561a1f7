/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;

public class StringListProperty extends PropertyDescriptor {
	public StringListProperty(String name) {
		super(name);
	}
}
