/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.container;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/** Content moved through streams; a compound container holds one entry per key. */
public interface Container {
	interface Key {
		int getValueCount();

		String getValue(int index);
	}

	boolean isCompoundContainer();

	Iterator<Key> getKeyIterator();

	InputStream getContentFromInputStream() throws IOException;

	InputStream getContentFromInputStream(Key key) throws IOException;

	void setContentFromInputStream(InputStream input) throws IOException;
}
