/*
 * Declares how a time-interval step changes its input's fields and builds the ASL program that
 * produces that output. getDataModelOperations predicts the output fields: it renames the time
 * field, then adds the aggregated fields for every field that is neither the time field nor a
 * dimension field. generateAsl validates first, stores the session date baseline as a property,
 * then chains a derive step, an aggregate step and a final field reordering onto the first input.
 * Every method reads the extension object saved by initExtensionObject, so that call has to come
 * first.
 */
package com.obvezo.stp.peer;

import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.spi.AslGenerationProvider;
import com.obvezo.core.application.callback.GetAttributeCallbackRequest;
import com.obvezo.core.application.callback.GetAttributeCallbackResponse;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.datamodel.RemoveFieldImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.stp.common.ASTimeIntervalAggrASLHelper;
import com.obvezo.stp.common.ASTimeIntervalDeriveASLHelper;
import com.obvezo.stp.common.AggrgateASLHelper;
import com.obvezo.stp.common.AslHelper;
import com.obvezo.stp.common.DeriveASLHelper;
import com.obvezo.stp.common.ValidationHelper;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.util.ArrayList;
import java.util.List;

public class ASTimeIntervalPeer  implements ExtensionObjectPeer, AslGenerationProvider, OutputDataModelProvider {

	/**
	 * Set only in initExtensionObject; every other method reads its properties and session through
	 * it.
	 */
	private ExtensionObject extensionObject;

	/**
	 * Edits the input and output data model for this peer.
	 * @param inputDataModel The input (unmodified) data model.
	 * @param properties Property values of the extension object.
	 * @return list of DataModelOperation.
	 */
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) throws PaswDataModelException {
		List<DataModelOperation> dmops = new ArrayList<DataModelOperation>();

		// no operations without an existing time field
		String dateTimeFieldName = (String) extensionObject.getProperty("astimeinterval.timeField");
		// An unset, empty or absent time field yields an empty operation list, so the output model
		// then matches the input model.
		if (dateTimeFieldName == null || dateTimeFieldName.isEmpty() || !inputDataModel.containsField(dateTimeFieldName)) {
			return dmops;
		}

		String nameExtension = (String) extensionObject.getProperty("astimeinterval.newFieldNameExtension");
		// Unboxed straight from the property, so the flag must hold a Boolean value.
		boolean isPrefix = (Boolean)extensionObject.getProperty("astimeinterval.nameExtensionIsPrefix");

		// Example: time field "date" with extension "_iv" gives "_ivdate" when isPrefix is true
		// and "date_iv" when it is false.
		String newDeriveDateTimeFieldName = null;
		if (isPrefix)
		{
			newDeriveDateTimeFieldName = nameExtension + dateTimeFieldName;
		}
		else
		{
			newDeriveDateTimeFieldName = dateTimeFieldName + nameExtension;
		}

		// added derived time field
		FieldBase derivedTimeField = new FieldBase();
		// The derived time field keeps the storage type of the field it replaces.
		derivedTimeField.setStorageType(inputDataModel.getField(dateTimeFieldName).getFieldStorage());
		dmops.add(new AddFieldImpl(newDeriveDateTimeFieldName, derivedTimeField));

		// The original time field is dropped after its derived replacement is added, so only the
		// renamed field remains.
		dmops.add(new RemoveFieldImpl(dateTimeFieldName));

		// Collects every input field except the time field and the listed dimension fields, in
		// input order; these are the fields handed to the aggregation helper.
		List<String> allLeftFields = new ArrayList<String>();
		for (int i = 0; i < inputDataModel.getFieldCount(); i++) {
			String fieldName = inputDataModel.getFieldName(i);
			@SuppressWarnings("unchecked")
			List<String> dimensionFields  = (List<String>) properties.getProperty("astimeinterval.dimensionFieldList");
			// Only fields that are neither the time field nor a dimension field go to aggregation;
			// an unset dimension list counts as empty here and is reported when the program is built.
			if (!fieldName.equals(dateTimeFieldName) && (dimensionFields == null || !dimensionFields.contains(fieldName))) {
				allLeftFields.add(fieldName);
			}
		}

		// added aggregated interval fields.
		// Skip date-time field that is re-named and the dimension fields
		AggrgateASLHelper aggrgateASLHelper = new ASTimeIntervalAggrASLHelper();
		// The helper gets the extension object's own properties and false as its third argument,
		// matching the call in generateAsl, so the predicted fields and the generated ASL come
		// from the same settings.
		aggrgateASLHelper.initRequiredValues(inputDataModel, getProperties(),false);
		dmops.addAll(aggrgateASLHelper.getDataModelOperations(allLeftFields,inputDataModel));

		return dmops;
	}

	/**
	 * Indicates whether the AEI Specification implementation can generate asl.
	 * @return True if the AEI Specification implementation can generate asl, false otherwise.
	 */
	public boolean canGenerateAsl() {
		return true;
	}

	/**
	 * Returns null when validation adds any diagnostic, and also when the passed list already held
	 * entries; otherwise it builds derive, then aggregate, then reorder on top of inputs.get(0).
	 */
	@Override
	public AslFunction generateAsl(AslProgram program, List<AslFunction> inputs, AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException {
		FeatureImpl featureImpl = (FeatureImpl)extensionObject;
		DataModel inputDataModel = featureImpl.getInputDataModelProvider().getDataModel();

		validate(inputDataModel,diagnostics);
		if (!diagnostics.isEmpty())
		{
			return null;
		}

		// Runs after validation and before the helpers are initialised with the properties, so
		// they see the current session value.
		setDateBaseLine();

		// Only the first input is used, so at least one input must be supplied.
		AslFunction timeIntervalASL = inputs.get(0);
		DefaultProperties properties = getProperties();

		// create derive fields for aggregate fields
		// create derive fields for dimension fields
		DeriveASLHelper deriveHelper = new ASTimeIntervalDeriveASLHelper();
		deriveHelper.initRequiredValues(properties,inputDataModel);
		// The derive step wraps the input function, and the aggregation below wraps the result of
		// that step.
		timeIntervalASL = deriveHelper.createDeriveAsl(program,timeIntervalASL, context, diagnostics);

		AggrgateASLHelper aggrgateASLHelper = new ASTimeIntervalAggrASLHelper();
		aggrgateASLHelper.initRequiredValues(inputDataModel, properties,false);
		timeIntervalASL = aggrgateASLHelper.aggregate(program, timeIntervalASL, context);

		// Puts the ASL output fields in the order of this feature's output data model.
		return AslHelper.reorderFields(program, timeIntervalASL, featureImpl.getDataModel());
	}

	/**
	 * This hook and the other empty lifecycle callbacks below do nothing for this peer.
	 */
	@Override
	public void postAslExecution(AslExecutionContext executionContext, List<Diagnostic> diagnostics) throws AslGeneratorException {
	}

	@Override
	public void preAslGeneration(AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException {
	}

	@Override
	public void initExtensionObject(ExtensionObject extensionObject,
			Properties properties, ExtensionObjectContext context) {
		this.extensionObject = extensionObject;
	}

	@Override
	public void disposeExtensionObject() {
	}

	@Override
	public void onExtensionObjectEvent(ExtensionObjectEvent event) {
	}

	private DefaultProperties getProperties() {
		return (DefaultProperties) extensionObject.getProperties();
	}

	private void setDateBaseLine()
	{
		// Copies the session option "dateBaseline" into the property
		// "astimeinterval.week.dateBaseLine", overwriting any earlier value.
		extensionObject.setProperty("astimeinterval.week.dateBaseLine", getStreamOption("dateBaseline"));
	}

	private Object getStreamOption(String optionName) {
		// The option name gets a "session." prefix, so "dateBaseline" is requested as
		// "session.dateBaseline"; the session fills the response object.
		GetAttributeCallbackRequest request = new GetAttributeCallbackRequest("session." + optionName , extensionObject);
		GetAttributeCallbackResponse response = new GetAttributeCallbackResponse();
		((Feature)extensionObject).getSession().handleCallback(request, response);
		return response.getAtrribute();
	}

	private void validate(DataModel inputDataModel,List<Diagnostic> diagnostics)
	{
		// Checks the time field, then the dimension list, then the custom aggregation fields, then
		// each flag field; every check appends to the same diagnostics list.
		ValidationHelper validator = new ValidationHelper(extensionObject, inputDataModel);
		Properties properties = extensionObject.getProperties();
		String timeField = (String)properties.getProperty("astimeinterval.timeField");
		validator.validateTimeField(timeField,diagnostics);

		List<String> dimensionFieldList = (List<String>) properties.getProperty("astimeinterval.dimensionFieldList");
		validator.validateDimensionField(dimensionFieldList,diagnostics);

		List<DefaultStructure> aggrFields = (List<DefaultStructure>) properties.getProperty("aggrFields");
		validator.validateCustomAggrFields(aggrFields,diagnostics);

		// validate custom flag fields
		ASTimeIntervalAggrASLHelper aggrHelper = new ASTimeIntervalAggrASLHelper();
		// The helper picks the flag fields to aggregate from the input model and properties, and
		// the values of each one are checked.
		List<String> flagFieldsNames = aggrHelper.getFlagAggrFieldsName(inputDataModel,properties);
		for(String fieldName : flagFieldsNames)
		{
			validator.validateFlagValues(fieldName,diagnostics);
		}
	}
}
