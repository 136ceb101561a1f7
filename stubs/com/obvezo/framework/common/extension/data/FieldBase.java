/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.StorageType;

/** The description of a field that a data model operation adds. */
public class FieldBase {
	private StorageType storageType;

	public void setStorageType(StorageType storageType) {
		this.storageType = storageType;
	}

	public StorageType getStorageType() {
		return storageType;
	}
}
