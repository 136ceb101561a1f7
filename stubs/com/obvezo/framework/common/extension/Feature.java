/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.session.Session;

public interface Feature extends ExtensionObject {
	DataModelProvider getInputDataModelProvider();

	/** The output data model: the input with the peer's data model operations applied. */
	DataModel getDataModel();

	Session getSession();

	void setContainer(String name, Container container);
}
