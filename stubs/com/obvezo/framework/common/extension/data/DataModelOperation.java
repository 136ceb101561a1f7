/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.extension.data;

/** One change to a data model: a field added or removed. */
public interface DataModelOperation {
	String getFieldName();
}
