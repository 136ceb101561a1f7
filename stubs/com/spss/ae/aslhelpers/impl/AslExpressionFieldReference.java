/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers.impl;

import com.spss.ae.aslhelpers.AslExpression;

/** The value of a field of the current record. */
public class AslExpressionFieldReference implements AslExpression {
	private final String fieldName;

	public AslExpressionFieldReference(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public String toString() {
		return "x.`" + fieldName + "`";
	}
}
