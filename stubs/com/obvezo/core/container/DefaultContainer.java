/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.container;

import com.obvezo.framework.common.container.Container;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds its content in memory: one entry, or one entry per key when compound. */
public class DefaultContainer implements Container {
	private final boolean compound;
	private byte[] content;
	private final Map<Key, byte[]> entries = new LinkedHashMap<Key, byte[]>();

	public DefaultContainer(boolean compound) {
		this.compound = compound;
	}

	public boolean isCompoundContainer() {
		return compound;
	}

	public Iterator<Key> getKeyIterator() {
		return new ArrayList<Key>(entries.keySet()).iterator();
	}

	public InputStream getContentFromInputStream() throws IOException {
		return content == null ? null : new ByteArrayInputStream(content);
	}

	public InputStream getContentFromInputStream(Key key) throws IOException {
		byte[] entry = entries.get(key);
		return entry == null ? null : new ByteArrayInputStream(entry);
	}

	public void setContentFromInputStream(InputStream input) throws IOException {
		content = readAll(input);
	}

	/** Adds an entry to a compound container under a key with the given values. */
	public void setContentFromInputStream(InputStream input, String... keyValues) throws IOException {
		final List<String> values = new ArrayList<String>();
		for (String value : keyValues)
			values.add(value);
		entries.put(new Key() {
			public int getValueCount() {
				return values.size();
			}

			public String getValue(int index) {
				return values.get(index);
			}
		}, readAll(input));
	}

	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = input.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
