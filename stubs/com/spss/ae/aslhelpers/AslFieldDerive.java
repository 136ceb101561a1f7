/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers;

/** A field name and the expression that derives it. */
public class AslFieldDerive {
	final String fieldName;
	final AslExpression expression;

	AslFieldDerive(String fieldName, AslExpression expression) {
		this.fieldName = fieldName;
		this.expression = expression;
	}
}
