/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers.impl;

import com.spss.ae.aslhelpers.AslExpression;

/** A literal value; a string is quoted. */
public class AslExpressionLiteral implements AslExpression {
	private final Object value;

	public AslExpressionLiteral(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value instanceof String ? "\"" + ((String) value).replace("\"", "\\\"") + "\"" : String.valueOf(value);
	}
}
