/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.CFEnum;

import java.util.List;

/** A property whose value is one of a list of enum values. */
public class EnumPropertyDescriptor extends PropertyDescriptor {
	private final List<CFEnum> enumValues;

	public EnumPropertyDescriptor(String name, List<CFEnum> enumValues) {
		super(name);
		this.enumValues = enumValues;
	}

	public List<CFEnum> getEnumValues() {
		return enumValues;
	}
}
