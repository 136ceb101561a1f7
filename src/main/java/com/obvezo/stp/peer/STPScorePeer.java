/*
 * Builds the scoring step for a spatio-temporal model, both as predicted output fields and as an
 * ASL program. Unless the data already matches the time interval, records are first bucketed in
 * time: a derived time field is added when no time index exists, and the fields are aggregated.
 * The geo field may then be reprojected, split points are applied and the score function is added.
 * The flags isDataMatchTimeInterval and hasTimeIndex and the three container paths are instance
 * state. preAslGeneration must run before generateAsl, because it creates those paths and uploads
 * the containers that the score step reads.
 */
package com.obvezo.stp.peer;

import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.aeintegration.framework.ASPathRelative;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.spi.AslGenerationProvider;
import com.obvezo.core.application.callback.GetAttributeCallbackRequest;
import com.obvezo.core.application.callback.GetAttributeCallbackResponse;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.datamodel.RemoveFieldImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.PaswRuntimeException;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.ExtendedField;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.stp.common.AggrgateASLHelper;
import com.obvezo.stp.common.AslHelper;
import com.obvezo.stp.common.DeriveASLHelper;
import com.obvezo.stp.common.STPTimeIntervalAggrASLHelper;
import com.obvezo.stp.common.STPTimeIntervalDeriveASLHelper;
import com.obvezo.stp.common.SplitPointAslHelper;
import com.obvezo.stp.common.ValidationHelper;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;
import com.spss.ae.aslhelpers.impl.AslExpressionFieldReference;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import org.apache.log4j.Logger;

public class STPScorePeer implements ExtensionObjectPeer, AslGenerationProvider, OutputDataModelProvider {

	private static Logger logger = Logger.getLogger(STPScorePeer.class);
	/**
	 * Read from the extension object in both getDataModelOperations and generateAsl; true skips
	 * the derive and aggregate steps.
	 */
	private boolean isDataMatchTimeInterval;
	/**
	 * Read from the properties in the same two methods; when false, a derived time field replaces
	 * the original time field.
	 */
	private boolean hasTimeIndex;

	/**
	 * All other methods need this stored extension object, so this call must come first.
	 */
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

	@Override
	public boolean canGenerateAsl() {
		return true;
	}

	private DefaultProperties getProperties() {
		return (DefaultProperties) extensionObject.getProperties();
	}

	private Object getProperty(String key) {
		return getProperties().getProperty(key);
	}

	private String getLocalizedMessage(String key, Object... parameters)
			throws IllegalFormatException {
		return extensionObject.getLocalizedMessage(key, parameters);
	}

	/**
	 * Creates three temporary relative paths and uploads the time index rule and PMML containers
	 * to the first two; generateAsl passes all three paths to the score step.
	 */
	@Override
	public void preAslGeneration(AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException {
		this.timeIndexRuleContainerPath = context.createTempRelativePath();
		this.pmmlContainerPath = context.createTempRelativePath();
		this.datamodelContainerPath = context.createTempRelativePath();
		context.uploadContainer(extensionObject.getContainer("TimeIndexGenerationRule"), this.timeIndexRuleContainerPath);
		context.uploadContainer(extensionObject.getContainer("PMML"), this.pmmlContainerPath);
	}

	@Override
	public AslFunction generateAsl(AslProgram aslProgram,
			List<AslFunction> inputs,
			AslGenerationContext aslGenerationContext,
			List<Diagnostic> diagnostics) throws AslGeneratorException {

		FeatureImpl featureImpl = (FeatureImpl) extensionObject;
		DataModel dataModel = featureImpl.getInputDataModelProvider().getDataModel();

		// Only validate can add diagnostics here, and any entry, including one already in the
		// passed list, makes this method return null.
		validate(dataModel,diagnostics);
		if (!diagnostics.isEmpty())
		{
			return null;
		}

		// Field names are created on the input model before any helper runs, so the helpers see
		// the new names.
		AslHelper.createNewFieldNames(dataModel, featureImpl);

		AslFunction input = inputs.get(0);
		DefaultProperties properties = getProperties();

		AslHelper.updateTimeIntervalProperties(properties, dataModel);

		// Both flags are unboxed directly, so the two properties must hold Boolean values; the
		// time index flag is then written back to the extension object.
		this.isDataMatchTimeInterval = ((Boolean)extensionObject.getProperty("isDataMatchTimeInterval")).booleanValue();
		this.hasTimeIndex = ((Boolean)properties.getProperty("modeler.hasTimeIndex")).booleanValue();
		extensionObject.setProperty("modeler.hasTimeIndex",this.hasTimeIndex);
		AslFunction stpScoringFn = input;
		// Aggregation happens whenever the data does not match the interval; the derive step runs
		// only when there is also no time index.
		if (!this.isDataMatchTimeInterval)
		{
			if (!this.hasTimeIndex)
			{
				DeriveASLHelper deriveHelper = new STPTimeIntervalDeriveASLHelper();
				deriveHelper.initRequiredValues(properties, dataModel);
				stpScoringFn = deriveHelper.createDeriveAsl(aslProgram, stpScoringFn, aslGenerationContext, diagnostics);
				// After deriving, the helper updates the date-time field name in the properties,
				// so the aggregation that follows reads the updated name.
				deriveHelper.updateDateTimeFieldName(properties);
			}

			AggrgateASLHelper aggrgateASLHelper = new STPTimeIntervalAggrASLHelper();
			aggrgateASLHelper.initRequiredValues(dataModel, properties,true);
			stpScoringFn = aggrgateASLHelper.aggregate(aslProgram, stpScoringFn, aslGenerationContext);
		}

		logger.info("reproject geo field");
		// The geo field's own coordinate system comes from its ExtendedField metadata, so the geo
		// field must be an ExtendedField.
		String buildCoordinateSystem = (String)properties.getProperty("coordinateSystem");
		String geoFieldName = (String)properties.getProperty("geoField");
		Field field = dataModel.getField(geoFieldName);
		String geoFieldCSName = ((ExtendedField)field).getGeo().getCsname();

		// Session options: whether a coordinate system is in use, and its name.
		Boolean useCS = (Boolean) getStreamOption("useCoordinateSystem");
		String outCSName = (String)getStreamOption("coordinateSystem");

		boolean coordinateRoundingNeeded = false;
		// Example: a geo field "loc" keeps its unprojected values in "loc__original".
		String originalGeoField = geoFieldName + "__" + "original";

		// With no build coordinate system, the field is reprojected to the session system only
		// when the geo field has a system, the option is on and a name is set. Otherwise it is
		// reprojected to the build system when that name is non-empty and differs from the field's
		// own non-empty system.
		if (buildCoordinateSystem == null) {
			if (geoFieldName != null && geoFieldCSName != null) {
				if (useCS && outCSName != null) {
					// keep the original geo field, then reproject to the stream coordinate system
					stpScoringFn = aslProgram.createAslFunctionDeriveFields(aslProgram.createAslFieldDerive(originalGeoField,
																										new AslExpressionFieldReference(geoFieldName)),
																											stpScoringFn);
					stpScoringFn =  AslHelper.createReprojectionAsl(aslProgram, stpScoringFn, geoFieldName,outCSName);
					coordinateRoundingNeeded = true;
				}
			}
		}
		else if (buildCoordinateSystem.isEmpty() == false && geoFieldCSName != null && (geoFieldCSName.isEmpty() == false && geoFieldCSName.equals(buildCoordinateSystem) == false)) {
			// keep the original geo field, then reproject to the build coordinate system
			stpScoringFn = aslProgram.createAslFunctionDeriveFields(aslProgram.createAslFieldDerive(originalGeoField,
					new AslExpressionFieldReference(geoFieldName)), stpScoringFn);
			// Example: built in system "A" while the field carries "B", the field is reprojected
			// to "A"; an empty build name or an equal name skips this branch.
			stpScoringFn = AslHelper.createReprojectionAsl(aslProgram, stpScoringFn, geoFieldName, buildCoordinateSystem);
			coordinateRoundingNeeded = true;
		}

		// The split-point helper is told whether reprojection happened, and it then updates the
		// properties that the score step reads.
		SplitPointAslHelper splitHelper = new SplitPointAslHelper(properties, dataModel, coordinateRoundingNeeded);
		stpScoringFn = splitHelper.createAsl(aslProgram, stpScoringFn,aslGenerationContext, diagnostics);
		splitHelper.updateProperties(properties);
		// The score function receives the container paths set in preAslGeneration; it would get
		// null paths if that hook had not run.
		stpScoringFn = AslHelper.createSTPScoreAsl(aslProgram,  stpScoringFn, aslGenerationContext, diagnostics, properties,  this.timeIndexRuleContainerPath, this.pmmlContainerPath, this.datamodelContainerPath);
		// After scoring, the reprojected geo values are swapped back for the saved originals.
		if (coordinateRoundingNeeded)
		{
			DataModel outputDataModel = featureImpl.getDataModel();
			List<String> outputFieldNames = new ArrayList<String>();
			for(int i = 0; i < outputDataModel.getFieldCount(); i++)
			{
				// The output list matches the output model, with the geo field name replaced by
				// its saved copy; e.g. "loc" becomes "loc__original".
				if (outputDataModel.getFieldName(i).equals(geoFieldName))
				{
					outputFieldNames.add(originalGeoField);
				}
				else
				{
					outputFieldNames.add(outputDataModel.getFieldName(i));
				}
			}
			// After this reorder, the geo field name is derived again from the saved copy, so the
			// output carries the original, unprojected coordinates.
			stpScoringFn = AslHelper.reorderFields(aslProgram, stpScoringFn, outputFieldNames);
			stpScoringFn = aslProgram.createAslFunctionDeriveFields(aslProgram.createAslFieldDerive(geoFieldName,
					new AslExpressionFieldReference(originalGeoField)), stpScoringFn);

		}

		// Final ordering always follows this feature's output data model.
		return AslHelper.reorderFields(aslProgram, stpScoringFn, featureImpl.getDataModel());
	}

	@Override
	public void postAslExecution(AslExecutionContext executionContext,
			List<Diagnostic> diagnostics) throws AslGeneratorException {
	}

	/**
	 * Throws on the first problem in this order: missing time field, missing geo field, missing
	 * input fields.
	 */
	private void validInputDataModel(DataModel inputDataModel)
	throws PaswRuntimeException {
		String timeField = (String) getProperty("regularData.timeField");
		if (!inputDataModel.containsField(timeField)) {
			throw new PaswRuntimeException(
					getLocalizedMessage("score.requiredField.time",
							timeField));
		}

		String geoField = (String) getProperty("geoField");
		if (!inputDataModel.containsField(geoField)) {
			throw new PaswRuntimeException(
					getLocalizedMessage("score.requiredField.location",
							geoField));
		}

		@SuppressWarnings("unchecked")
		List<String> inputFields = (List<String>) getProperty("stp.inputFieldList");

		List<String> nonExistentInputFields = new ArrayList<String>();
		// Every missing input field is collected so that one error names them all, e.g. "[a, b]".
		for (String inputField : inputFields) {
			if (!inputDataModel.containsField(inputField)) {
				nonExistentInputFields.add(inputField);
			}
		}
		if (!nonExistentInputFields.isEmpty()) {
			throw new PaswRuntimeException(
					getLocalizedMessage("score.requiredField.input",
							nonExistentInputFields.toString()));
		}
	}

	/**
	 * Flag values are checked first, then the location field, then the geo field against the
	 * session coordinate settings; each check appends to the diagnostics list.
	 */
	private void validate(DataModel inputDataModel,List<Diagnostic> diagnostics)
	{
		ValidationHelper validator = new ValidationHelper(extensionObject, inputDataModel);

		Properties properties = extensionObject.getProperties();

		STPTimeIntervalAggrASLHelper aggrHelper = new STPTimeIntervalAggrASLHelper();

		List<String> flagFieldsNames = aggrHelper.getFlagAggrFieldsName(inputDataModel,properties);
		for(String fieldName : flagFieldsNames)
		{
			validator.validateFlagValues(fieldName,diagnostics);
		}

		String geoFieldName = (String)properties.getProperty("geoField");
		Boolean useCS = (Boolean) getStreamOption("useCoordinateSystem");
		String outCSName = (String)getStreamOption("coordinateSystem");
		validator.validateLocationField(geoFieldName, diagnostics);
		validator.validateCoordinateSystem(geoFieldName,useCS,outCSName,diagnostics);
	}

	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) throws PaswRuntimeException {
		// A missing required field throws here instead of adding a diagnostic.
		validInputDataModel(inputDataModel);

		List<DataModelOperation> dmops = new ArrayList<DataModelOperation>();
		// The flags are set here too, so the output fields can be predicted without generateAsl
		// having run.
		this.isDataMatchTimeInterval = ((Boolean)extensionObject.getProperty("isDataMatchTimeInterval")).booleanValue();
		this.hasTimeIndex = ((Boolean)properties.getProperty("modeler.hasTimeIndex")).booleanValue();
		if (!this.isDataMatchTimeInterval)
		{
			List<String> allLeftFields = new ArrayList<String>();
			String dateTimeFieldName = (String) extensionObject.getProperty("regularData.timeField");
			String geoFieldName = (String)properties.getProperty("geoField");
			for (int i = 0; i < inputDataModel.getFieldCount(); i++) {
				String fieldName = inputDataModel.getFieldName(i);
				// Every field except the time and geo fields goes to the aggregation helper, in
				// input order.
				if (!fieldName.equals(dateTimeFieldName) && !fieldName.equals(geoFieldName)) {
					allLeftFields.add(fieldName);
				}
			}

			// added aggregated interval fields.
			// Skip date-time field that is re-named and the geo field
			AggrgateASLHelper aggrgateASLHelper = new STPTimeIntervalAggrASLHelper();
			// This argument is true, and generateAsl also passes true, so the predicted fields
			// match the generated aggregation.
			aggrgateASLHelper.initRequiredValues(inputDataModel, getProperties(),true);
			dmops.addAll(aggrgateASLHelper.getDataModelOperations(allLeftFields,inputDataModel));

			// Without a time index, the original time field is replaced by the name stored in
			// "timeInterval.newDateTimeField", which keeps the original storage type.
			if (!this.hasTimeIndex)
			{
				// Must run before that property is read, because the name is created here.
				AslHelper.createNewFieldNames(inputDataModel, extensionObject);
				dmops.add(new RemoveFieldImpl(dateTimeFieldName));
				FieldBase derivedTimeField = new FieldBase();
				derivedTimeField.setStorageType(inputDataModel.getField(dateTimeFieldName).getFieldStorage());
				dmops.add(new AddFieldImpl((String)extensionObject.getProperty("timeInterval.newDateTimeField"),derivedTimeField));
			}

		}

		FieldBase scoreField = new FieldBase();
		scoreField.setStorageType(StorageType.real);
		String targetFieldName = (String)extensionObject.getProperty("stp.targetField");
		// Four real-valued fields are built from the target field name with the prefixes $STP,
		// $STPVAR, $STPLCI and $STPUCI; all four add operations use the same FieldBase instance.
		dmops.add(new AddFieldImpl(AslHelper.createNewFieldName(inputDataModel,"$STP",targetFieldName), scoreField));
		dmops.add(new AddFieldImpl(AslHelper.createNewFieldName(inputDataModel,"$STPVAR",targetFieldName), scoreField));
		dmops.add(new AddFieldImpl(AslHelper.createNewFieldName(inputDataModel,"$STPLCI",targetFieldName), scoreField));
		dmops.add(new AddFieldImpl(AslHelper.createNewFieldName(inputDataModel,"$STPUCI",targetFieldName), scoreField));

		return dmops;
	}

	/**
	 * Requests the session attribute "session." plus the option name, e.g.
	 * "session.coordinateSystem", through the session callback.
	 */
	private Object getStreamOption(String optionName) {
		GetAttributeCallbackRequest request = new GetAttributeCallbackRequest("session." + optionName, extensionObject);
		GetAttributeCallbackResponse response = new GetAttributeCallbackResponse();
		((Feature)extensionObject).getSession().handleCallback(request, response);
		return response.getAtrribute();
	}

	/**
	 * Set in initExtensionObject; it is null until then.
	 */
	private ExtensionObject extensionObject = null;
	/**
	 * These three paths stay null until preAslGeneration assigns them.
	 */
	private ASPathRelative pmmlContainerPath;
	private ASPathRelative datamodelContainerPath;
	private ASPathRelative timeIndexRuleContainerPath;
}
