/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.core;

/** An enumeration value with a numeric code and a label; equal when both match. */
public class CFEnum {
	private final int code;
	private final String label;

	public CFEnum(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CFEnum && ((CFEnum) other).code == code
				&& String.valueOf(label).equals(String.valueOf(((CFEnum) other).label));
	}

	@Override
	public int hashCode() {
		return code * 31 + String.valueOf(label).hashCode();
	}

	@Override
	public String toString() {
		return label;
	}
}
