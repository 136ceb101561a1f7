/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers.impl;

import com.spss.ae.aslhelpers.AslExpression;

/** An operator: its format, with each %s filled by an argument's text. */
public class AslExpressionOperator implements AslExpression {
	private final String format;
	private final AslExpression[] arguments;

	public AslExpressionOperator(String format, AslExpression... arguments) {
		this.format = format;
		this.arguments = arguments;
	}

	@Override
	public String toString() {
		return String.format(format, (Object[]) arguments);
	}
}
