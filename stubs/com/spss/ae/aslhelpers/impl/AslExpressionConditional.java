/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers.impl;

import com.spss.ae.aslhelpers.AslExpression;

import java.util.List;

/** The value of the first clause whose condition holds, else the fallback. */
public class AslExpressionConditional implements AslExpression {
	private final List<Clause> clauses;
	private final AslExpression fallback;

	public AslExpressionConditional(List<Clause> clauses, AslExpression fallback) {
		this.clauses = clauses;
		this.fallback = fallback;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Clause clause : clauses)
			text.append(text.length() == 0 ? "if " : " elseif ").append(clause.condition).append(" then ")
					.append(clause.value);
		return text.append(" else ").append(fallback).append(" endif").toString();
	}

	public static class Clause {
		private final AslExpression condition;
		private final AslExpression value;

		public Clause(AslExpression condition, AslExpression value) {
			this.condition = condition;
			this.value = value;
		}
	}
}
