/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.core.extension.feature;

import com.obvezo.core.datamodel.DataModelImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.PaswRuntimeException;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.framework.common.session.Session;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/** A node as the host holds it: its settings, input data model, session, containers and messages. */
public class FeatureImpl implements Feature {
	private final String extensionID;
	private final FeatureDescriptor featureDescriptor;
	private final DefaultProperties properties;
	private final DataModelImpl inputDataModel;
	private final Session session;
	private final ResourceBundle messages;
	private final Map<String, Container> containers = new LinkedHashMap<String, Container>();
	private OutputDataModelProvider outputDataModelProvider;
	private DataModel outputDataModel;

	public FeatureImpl(String extensionID, FeatureDescriptor featureDescriptor, DefaultProperties properties,
			DataModelImpl inputDataModel, Session session, ResourceBundle messages) {
		this.extensionID = extensionID;
		this.featureDescriptor = featureDescriptor;
		this.properties = properties;
		this.inputDataModel = inputDataModel;
		this.session = session;
		this.messages = messages;
	}

	/** The peer whose data model operations give this node's output data model. */
	public void setOutputDataModelProvider(OutputDataModelProvider outputDataModelProvider) {
		this.outputDataModelProvider = outputDataModelProvider;
	}

	public String getExtensionID() {
		return extensionID;
	}

	public FeatureDescriptor getFeatureDescriptor() {
		return featureDescriptor;
	}

	public Properties getProperties() {
		return properties;
	}

	public Object getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, Object value) {
		properties.setProperty(name, value);
	}

	public Container getContainer(String name) {
		return containers.get(name);
	}

	public void setContainer(String name, Container container) {
		containers.put(name, container);
	}

	public Set<String> getContainerNames() {
		return containers.keySet();
	}

	public DataModelProvider getInputDataModelProvider() {
		return inputDataModel;
	}

	/** Worked out once, as the host does when the node's input or settings are given. */
	public DataModel getDataModel() {
		if (outputDataModelProvider == null)
			return inputDataModel;
		try {
			if (outputDataModel == null)
				outputDataModel = inputDataModel.apply(outputDataModelProvider.getDataModelOperations(inputDataModel, properties));
			return outputDataModel;
		} catch (PaswDataModelException e) {
			throw new PaswRuntimeException(e.getMessage());
		}
	}

	public Session getSession() {
		return session;
	}

	public String getLocalizedMessage(String key, Object... parameters) {
		try {
			return MessageFormat.format(messages.getString(key), parameters);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
