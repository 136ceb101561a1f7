/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.aeintegration.framework;

import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.core.container.DefaultContainer;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.extension.Feature;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * After the analytic server has run a program: downloads what it wrote. The server is not part of
 * this project; what it wrote stands in a folder, one file (or, for a compound container, one
 * folder) per output, named after the output container or the resource id of the written file.
 */
public class AslExecutionContext {
	private final Map<String, String> outputNames = new HashMap<String, String>();
	private final File serverFolder;
	private final List<Feature> generatedFeatures;

	public AslExecutionContext(AslProgram program, File serverFolder, List<Feature> generatedFeatures) {
		for (AslFunction function : program.getFunctions())
			outputNames.putAll(function.getOutputs());
		this.serverFolder = serverFolder;
		this.generatedFeatures = generatedFeatures;
	}

	/** The features (models) that the run built. */
	public List<Feature> getGeneratedFeatures() {
		return generatedFeatures;
	}

	public Download downloadContainer(ASPathRelative path) throws AslGeneratorException {
		return downloadContainer(path, true);
	}

	/** The container written at path; when nothing was and it is not required, an empty one. */
	public Download downloadContainer(ASPathRelative path, boolean required) throws AslGeneratorException {
		File file = find(path);
		if (file == null && required)
			throw new AslGeneratorException("Nothing was written to " + path);
		try {
			boolean compound = file != null && file.isDirectory();
			DefaultContainer container = new DefaultContainer(compound);
			if (compound) {
				for (File entry : file.listFiles())
					container.setContentFromInputStream(new FileInputStream(entry), entry.getName());
			} else if (file != null) {
				container.setContentFromInputStream(new FileInputStream(file));
			}
			return new Download(container);
		} catch (IOException e) {
			throw new AslGeneratorException(e.getMessage());
		}
	}

	/** The file written at path, or null. */
	public InputStream downloadFile(ASPathRelative path) throws IOException {
		File file = find(path);
		return file == null ? null : new FileInputStream(file);
	}

	private File find(ASPathRelative path) {
		String name = outputNames.get(path.asString());
		File[] files = name == null ? null : serverFolder.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].getName().equals(name) || files[i].getName().startsWith(name + "."))
				return files[i];
		return null;
	}

	public static class Download {
		private final Container container;

		Download(Container container) {
			this.container = container;
		}

		public Container getDownloadedContainer() {
			return container;
		}
	}
}
