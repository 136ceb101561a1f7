/* Stand-in for the analytic server's program-building helpers, written from the plug-in's calls: builds the program as a tree and renders it as JSON. */
package com.spss.ae.aslhelpers;

/** An expression; toString gives its text. */
public interface AslExpression {
}
