/*
 * Builds the analytic-engine program for a spatio-temporal prediction step, then gathers its
 * results into generated features. preAslGeneration allocates temporary paths and keeps them in
 * fields. generateAsl validates the input and chains optional time alignment, optional
 * reprojection, either point splitting or layout plus GeoJSON, and then STEMDP build, STP build
 * and output steps that write to those paths. postAslExecution downloads the same paths, checks
 * the GeoJSON features, derives output items from StatJSON and attaches everything to each
 * generated feature. preAslGeneration must therefore run before the other two phases, and whether
 * geojsonPath is null decides map mode in all of them.
 */
package com.obvezo.stp.peer;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.aeintegration.framework.ASPathRelative;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.spi.AslGenerationProvider;
import com.obvezo.core.application.callback.GetAttributeCallbackRequest;
import com.obvezo.core.application.callback.GetAttributeCallbackResponse;
import com.obvezo.core.container.DefaultContainer;
import com.obvezo.core.extension.feature.DiagnosticImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.ExtendedField;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.stp.common.AggrgateASLHelper;
import com.obvezo.stp.common.AslHelper;
import com.obvezo.stp.common.DeriveASLHelper;
import com.obvezo.stp.common.OutputItemOptionHelper;
import com.obvezo.stp.common.STPTimeIntervalAggrASLHelper;
import com.obvezo.stp.common.STPTimeIntervalDeriveASLHelper;
import com.obvezo.stp.common.SplitPointAslHelper;
import com.obvezo.stp.common.ValidationHelper;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Fields set in preAslGeneration are read again in generateAsl and postAslExecution, so one
 * instance carries state across the generation and execution phases.
 */
public class STPPeer implements ExtensionObjectPeer, OutputDataModelProvider, AslGenerationProvider {
	private static Logger logger = Logger.getLogger(STPPeer.class);
	/**
	 * Upper bound on locations in map mode; it is passed to createLayoutDataAsl and checked again
	 * on the downloaded GeoJSON, where for example 501 features yields an output.tooManyLocations
	 * error.
	 */
	private static int MAXIMUM_LOCATION_COUNT_FOR_MAPS = 500;

	private ExtensionObject extensionObject;
	/**
	 * The four container paths here are always allocated in preAslGeneration and always downloaded
	 * in postAslExecution.
	 */
	private ASPathRelative timeIndexRuleContainerPath;
	private ASPathRelative pmmlContainerPath;
	private ASPathRelative statxmlContainerPath;
	private ASPathRelative statjsonContainerPath;
	/**
	 * Null unless a location label field exists; this null check is the map-mode switch used by
	 * generateAsl, postAslExecution and createOutput.
	 */
	private ASPathRelative geojsonPath;
	/**
	 * Allocated and nulled together with geojsonPath, so it is null exactly when geojsonPath is.
	 */
	private ASPathRelative geoMapTableContainerPath;

	// *================= Constructor ======================*
	public STPPeer() {
	}

	// *================= OutputDataModelProvider Interface ====================
	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) {
		// An empty list means this peer declares no changes to the downstream data model.
		return new ArrayList<DataModelOperation>();
	}

	// *================= ExtensionObjectPeer Interface ====================//
	@Override
	public void initExtensionObject(ExtensionObject extensionObject, Properties properties,
			ExtensionObjectContext context) {
		// Only the object is kept; every other method casts or reads through it, so it must be set
		// before any generation call.
		this.extensionObject = extensionObject;
	}

	@Override
	public void disposeExtensionObject() {
	}

	@Override
	public void onExtensionObjectEvent(ExtensionObjectEvent event) {
		// No event type has a case, so every event falls to default and is ignored.
		switch (event.getEventType()) {
		default:
			break;
		}

	}

	public ExtensionObject getExtensionObject() {
		return extensionObject;
	}

	private DefaultProperties getProperties() {
		// The cast requires DefaultProperties; generateAsl relies on it for addProperty.
		return (DefaultProperties) extensionObject.getProperties();
	}

	@Override
	public boolean canGenerateAsl() {
		return true;
	}

	@Override
	public void preAslGeneration(AslGenerationContext context, List<Diagnostic> diagnostics)
			throws AslGeneratorException {
		// Each call replaces the previous paths, so the paths used after execution are those from
		// the latest preAslGeneration.
		timeIndexRuleContainerPath = context.createTempRelativePath();
		pmmlContainerPath = context.createTempRelativePath();
		statxmlContainerPath = context.createTempRelativePath();
		statjsonContainerPath = context.createTempRelativePath();

		String locationLabelField = (String) getProperties().getProperty("output.locationLabel");
		DataModel dataModel = ((Feature) extensionObject).getInputDataModelProvider().getDataModel();

		// Map mode needs the label property set and the field present in the input model;
		// otherwise both map paths are cleared so no GeoJSON step is generated.
		if (locationLabelField == null || !dataModel.containsField(locationLabelField)) {
			// only generate geoJson if there is a location label
			geojsonPath = null;
			geoMapTableContainerPath = null;
		} else {
			geojsonPath = context.createTempRelativePath();
			geoMapTableContainerPath = context.createTempRelativePath();
		}
	}

	@Override
	public AslFunction generateAsl(AslProgram program, List<AslFunction> inputs, AslGenerationContext context,
			List<Diagnostic> diagnostics) throws AslGeneratorException {
		Feature feature = (Feature) extensionObject;
		DataModel dataModel = feature.getInputDataModelProvider().getDataModel();

		// validate appends to the shared list, and any entry there, including ones added before
		// this call, ends generation with a null function.
		validate(dataModel, diagnostics);

		if (!diagnostics.isEmpty())
			return null;

		AslHelper.createNewFieldNames(dataModel, feature);

		// Only the first upstream function is used as the data source.
		AslFunction input = inputs.get(0);

		DefaultProperties properties = getProperties();

		AslHelper.updateTimeIntervalProperties(properties, dataModel);

		// aggregateFn is reassigned after each optional stage, so every stage consumes the
		// previous stage's output.
		AslFunction aggregateFn = input;

		// Both flags are later compared with == false, which unboxes them, so these properties
		// must be non-null here.
		Boolean isDataMatchTimeInterval = (Boolean) extensionObject
				.getProperty("isDataMatchTimeInterval");
		Boolean hasTimeIndex = (Boolean) properties.getProperty("modeler.hasTimeIndex");
		// Copies the time-index flag from the properties onto the extension object itself.
		extensionObject.setProperty("modeler.hasTimeIndex", hasTimeIndex);

		// When the data is not already on the time interval, a derive step runs first if there is
		// no time index, then an aggregation step always follows.
		if (isDataMatchTimeInterval == false) {
			logger.info("Align data on time interval");
			if (hasTimeIndex == false) {
				DeriveASLHelper deriveHelper = new STPTimeIntervalDeriveASLHelper();
				deriveHelper.initRequiredValues(properties, dataModel);
				aggregateFn = deriveHelper.createDeriveAsl(program, aggregateFn, context, diagnostics);
				// Updates the date-time field name before the aggregation helper reads the
				// properties in initRequiredValues.
				deriveHelper.updateDateTimeFieldName(properties);
			}

			AggrgateASLHelper aggrgateASLHelper = new STPTimeIntervalAggrASLHelper();
			aggrgateASLHelper.initRequiredValues(dataModel, properties, false);
			aggregateFn = aggrgateASLHelper.aggregate(program, aggregateFn, context);
		}

		logger.info("reproject geo field");
		String geoFieldName = (String) properties.getProperty("geoField");
		// The geo field is cast to ExtendedField to read its coordinate system name and whether it
		// is projected.
		String geoFieldCSName = ((ExtendedField) dataModel.getField(geoFieldName)).getGeo().getCsname();
		Boolean geoFieldIsProjected = ((ExtendedField) dataModel.getField(geoFieldName)).getGeo().isProjected();
		// Both options come from the session through getStreamOption, not from the node
		// properties.
		Boolean useCS = (Boolean) getStreamOption("useCoordinateSystem");
		String outCSName = (String) getStreamOption("coordinateSystem");
		boolean coordinateRoundingNeeded = false;

		if (geoFieldName != null && !geoFieldName.isEmpty()
				&& (geoFieldCSName != null && !geoFieldCSName.isEmpty())) { 
			// Reprojection happens only for an unprojected field when useCS is true and the target
			// name is non-empty and different; for example field system "A" and target "B"
			// reprojects, stores "B" and turns on coordinate rounding.
			if (!geoFieldIsProjected && useCS && outCSName != null && !outCSName.isEmpty()
					&& !geoFieldCSName.equals(outCSName)) {
				aggregateFn = AslHelper.createReprojectionAsl(program, aggregateFn, geoFieldName, outCSName);
				extensionObject.setProperty("coordinateSystem", outCSName);	
				coordinateRoundingNeeded = true;
			} else {
			// Without reprojection the field's own coordinate system is recorded instead.
			extensionObject.setProperty("coordinateSystem", geoFieldCSName);
			}

		} else {
			// set coordinateSystem to "" if geo field is null
			extensionObject.setProperty("coordinateSystem", "");
		}

		// geojsonPath is null when no location label field is available
		if (geojsonPath == null) {
			// Outside map mode the point field is split into coordinate fields, and the helper
			// writes the resulting names back into the properties.
			logger.info("Split location field to coordinate fields");
			SplitPointAslHelper splitHelper = new SplitPointAslHelper(properties, dataModel, coordinateRoundingNeeded);
			aggregateFn = splitHelper.createAsl(program, aggregateFn, context, diagnostics);
			splitHelper.updateProperties(properties);
		} else {
			List<String> locationFieldList = new ArrayList<String>();
			// In map mode the coordinate field names come from the geo field plus suffixes.
			// Example: geo field "loc" gives loc__u and loc__v, plus loc__w when the geo field has
			// three coordinates.
			locationFieldList.add(geoFieldName + "__u");
			locationFieldList.add(geoFieldName + "__v");
			if (((ExtendedField) dataModel.getField(geoFieldName)).getGeo().getCoordinates() == 3) {
				locationFieldList.add(geoFieldName + "__w");
			}
			// The list records the coordinate field names for later steps that read
			// stp.locationFieldList.
			properties.addProperty("stp.locationFieldList", locationFieldList);
		}

		AslFunction layoutData = null;
		AslFunction geoJsonOutput = null;

		if (geojsonPath != null) {
			// Layout data is built only in map mode, capped by the location limit and rounded when
			// reprojection took place.
			layoutData = AslHelper.createLayoutDataAsl(program, aggregateFn, properties,
					MAXIMUM_LOCATION_COUNT_FOR_MAPS, ((ExtendedField) dataModel.getField(geoFieldName)).getGeo(),
					coordinateRoundingNeeded);

			// The GeoJSON step writes to geojsonPath, which postAslExecution later reads as a
			// plain file.
			geoJsonOutput = AslHelper.createGeoJSONAsl(program, layoutData, properties, geojsonPath);

		}

		logger.info("Generate the STEMDP and STP ASL");
		// Fills the build properties before the STEMDP and STP functions are created from them.
		AslHelper.fillSTPBuildProperty(properties);
		// layoutData and geoMapTableContainerPath are both null outside map mode, so this call
		// receives nulls there.
		AslFunction stemdpFunc = AslHelper.createSTEMDPBuildAsl(program, aggregateFn, layoutData, context, diagnostics,
				properties, timeIndexRuleContainerPath, geoMapTableContainerPath);

		AslFunction stpFn = AslHelper.createSTPBuildAsl(program, stemdpFunc, context, diagnostics, properties,
				pmmlContainerPath, statxmlContainerPath);

		// The output step takes both the STEMDP and STP functions, and its result replaces stpFn
		// as the value returned.
		stpFn = AslHelper.createSTPOutputAsl(program, stemdpFunc, stpFn, properties, pmmlContainerPath,
				statxmlContainerPath, statjsonContainerPath, timeIndexRuleContainerPath, geoMapTableContainerPath,
				feature);

		if (geoJsonOutput != null) {
			// add dependency to generate geoJsonOutput before generating
			// statjson
			program.addDependency(stpFn, geoJsonOutput);
		}

		return stpFn;
	}

	@Override
	public void postAslExecution(AslExecutionContext context, List<Diagnostic> diagnostics)
			throws AslGeneratorException {
		logger.info("Download container - TimeIndexGenerationRule");
		// Each download uses the path allocated in preAslGeneration, so the generated program must
		// have written to it.
		Container timeIndexRuleContainer = context.downloadContainer(timeIndexRuleContainerPath)
				.getDownloadedContainer();

		logger.info("Download container - PMML");
		Container pmmlContainer = context.downloadContainer(pmmlContainerPath).getDownloadedContainer();

		logger.info("Download container - StatXML");
		Container statxmlContainer = context.downloadContainer(statxmlContainerPath).getDownloadedContainer();

		logger.info("Download container - StatJSON");
		Container statjsonContainer = context.downloadContainer(statjsonContainerPath, false)
				.getDownloadedContainer();

		Container geoJSONContainer = null;

		if (geojsonPath != null) {
			try {
				// The container is created before reading, so a null stream leaves it without
				// content, and an IOException is only logged before parsing is attempted.
				geoJSONContainer = new DefaultContainer(false);
				logger.info("Download file for GeoJSON");
				InputStream inputStream = context.downloadFile(geojsonPath);
				if (inputStream != null) {
					try {
						geoJSONContainer.setContentFromInputStream(inputStream);
					} finally {
						inputStream.close();
					}
				}
			} catch (IOException e) {
				logger.error("Failed to download GeoJSON", e);
			}

			// Validate GeoJSON
			// There should be at most MAXIMUM_LOCATION_COUNT_FOR_MAPS features.
			// Each feature's location label must equal its max_ label, and the
			// labels must be unique across features.
			JSONObject geoJson = null;
			try {
				// The downloaded content is expected to hold the GeoJSON object under source then
				// value.
				JSONObject geoJsonContainer = (JSONObject) JSON.parse(geoJSONContainer.getContentFromInputStream());
				if (geoJsonContainer == null) {
					logger.error("geoJsonContainer is null");
					diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.generalFailure", new Object[0])));
					// Each structural failure adds a generalFailure error and returns before any
					// output items or containers are attached to the generated features.
					return;
				}
				JSONObject source = (JSONObject) geoJsonContainer.get("source");
				if (source == null) {
					logger.error("source is null");
					diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.generalFailure", new Object[0])));
					return;
				}
				geoJson = (JSONObject) source.get("value");
			} catch (IOException e) {
				// A parse IOException leaves geoJson null, which the next check turns into a
				// generalFailure error.
				logger.error("Failed to parse GeoJSON", e);
			}
			if (geoJson == null) {
				logger.error("geoJson is null");
				diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.generalFailure", new Object[0])));
				return;
			}
			JSONArray features = (JSONArray)geoJson.get("features");
			if (features == null) {
				logger.error("features array not found in geojson");
				diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.generalFailure", new Object[0])));
				return;
			}
			String locationLabelField = (String) getProperties().getProperty("output.locationLabel");
			// The count is checked before any per-feature check, so too many features is reported
			// even if some are malformed.
			if (features.size() > MAXIMUM_LOCATION_COUNT_FOR_MAPS) {
				diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.tooManyLocations", new Object[] { locationLabelField, MAXIMUM_LOCATION_COUNT_FOR_MAPS })));
				return;
			}
			// Labels seen so far; for example, two features both labelled "North" make the second
			// one raise locationLabelNotUnique with "North".
			Set<Object>ids = new HashSet<Object>();
			for (Object f : features) {
				JSONObject feature = (JSONObject)f;
				JSONObject properties = (JSONObject)feature.get("properties");
				if (properties == null) {
					logger.error("properties element not found in geojson");
					diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.generalFailure", new Object[0])));
					return;
				}
				Object id = properties.get(locationLabelField);
				// Each feature must also carry a property named max_ followed by the label field
				// name.
				Object maxID = properties.get("max_" + locationLabelField);
				if (id == null || maxID == null) {
					logger.error( id == null ? locationLabelField + " is null" : "max_" + locationLabelField + " is null");
					diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.generalFailure", new Object[0])));
					return;
				}
				// Equality uses equals, so values of different types, such as a number 1 and the
				// string "1", do not match and raise locationLabelTooUnique.
				if (!id.equals(maxID)) {
					diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.locationLabelTooUnique", new Object[] { locationLabelField })));
					return;
				}
				if (ids.contains(id)) {
					diagnostics.add(new DiagnosticImpl(Diagnostic.Severity.ERROR, extensionObject.getLocalizedMessage("output.locationLabelNotUnique", new Object[] { id.toString(), locationLabelField })));
					return;
				}
				ids.add(id);
			}
		}

		List<String> outputItems = new ArrayList<String>();
		List<Structure> outputOptions = new ArrayList<Structure>();

		// createOutput fills both lists in step, so item i in outputItems pairs with option i in
		// outputOptions.
		createOutput(statjsonContainer, outputItems, outputOptions, geojsonPath != null);

		logger.info("Add containers to nugget");
		List<Feature> generatedFeatures = context.getGeneratedFeatures();
		// The same list and container instances are set on every generated feature.
		for (Feature feat : generatedFeatures) {
			feat.setProperty("outputItems", outputItems);

			feat.setProperty("outputOptions", outputOptions);

			feat.setContainer("TimeIndexGenerationRule", timeIndexRuleContainer);
			feat.setContainer("PMML", pmmlContainer);
			feat.setContainer("StatXML", statxmlContainer);
			feat.setContainer("Output", statjsonContainer);
			// The GeoJSON container is attached only in map mode, matching the "GeoJSON" external
			// source used by createOutput.
			if (geoJSONContainer != null) {
				feat.setContainer("GeoJSON", geoJSONContainer);
			}
		}

		logger.info("Add containers end");
	}

	/**
	 * Splits the path on "/" and descends one JSON object per segment, returning null as soon as a
	 * segment is missing or not an object; for example "a/b" on {"a":{"b":{}}} gives the inner
	 * object, but on {"a":{"b":5}} gives null.
	 */
	private static JSONObject getChildJsonFromPath(JSONObject jsonObj, String path) {
		String[] pathItems = path.split("/");
		JSONObject currentJsonObj = jsonObj;
		Object value;

		for (String pathItem : pathItems) {
			value = currentJsonObj.get(pathItem);
			if (value != null && value instanceof JSONObject) {
				currentJsonObj = (JSONObject) value;
			} else {
				return null;
			}
		}

		return currentJsonObj;
	}

	private void createOutput(Container statjsonContainer, List<String> outputItems, List<Structure> outputOptions,
			boolean useGeoJSON) {
		Feature feature = (Feature) extensionObject;
		DefaultProperties properties = getProperties();
		Locale locale = feature.getSession().getResourceLocale();
		// The locale item is always added first, even when StatJSON cannot be read.
		outputItems.add("locale");
		
		outputOptions.add(OutputItemOptionHelper.createOutputItemOption("locale",
				locale.toString()));

		String modelInformation = feature.getLocalizedMessage("output.modelInformation", new Object[0]);
		String evaluation = feature.getLocalizedMessage("output.evaluation", new Object[0]);
		String interpretation = feature.getLocalizedMessage("output.interpretation", new Object[0]);

		JSONObject statJson = null;
		
		try {
			// In a compound container each key is scanned for the value "statJson.json"; break
			// leaves only the inner loop, so later keys are still scanned and a later match
			// replaces the earlier parse.
			if (statjsonContainer.isCompoundContainer()) {
				Container.Key key;
				Iterator<Container.Key> it = statjsonContainer.getKeyIterator();

				while (it != null && it.hasNext()) {
					key = it.next();

					for (int i = 0; i < key.getValueCount(); i++) {
						if ("statJson.json".equals(key.getValue(i))) {
							statJson = (JSONObject) JSON.parse(statjsonContainer.getContentFromInputStream(key));
							break;
						}
					}
				}
			} else {
				statJson = (JSONObject) JSON.parse(statjsonContainer.getContentFromInputStream());
			}
		} catch (IOException e) {
			logger.error("Failed to read StatJSON", e);
		}

		// Without StatJSON only the locale item is returned.
		if (statJson == null) {
			return;
		}

		// Flags are compared by reference with Boolean.TRUE, so only that canonical instance
		// enables an item, while null or false omits it.
		if (properties.getProperty("output.modelSpec") == Boolean.TRUE) {
			outputItems.add("stp/review/specifications");
			// All three review items use the model information text as their option label.
			outputOptions.add(
					OutputItemOptionHelper.createOutputItemOption("stp/review/specifications", modelInformation));
		}

		if (properties.getProperty("output.tempInfo") == Boolean.TRUE) {
			outputItems.add("stp/review/temporal");
			outputOptions.add(
					OutputItemOptionHelper.createOutputItemOption("stp/review/temporal", modelInformation));
		}

		if (properties.getProperty("output.locationsSummary") == Boolean.TRUE) {
			outputItems.add("stp/review/locations");
			outputOptions.add(
					OutputItemOptionHelper.createOutputItemOption("stp/review/locations", modelInformation));
		}

		if (properties.getProperty("output.modelDesc") == Boolean.TRUE) {
			outputItems.add("stp/evaluation/modelQuality");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/evaluation/modelQuality", evaluation));
		}

		if (properties.getProperty("output.testOfEffects") == Boolean.TRUE) {
			outputItems.add("stp/evaluation/testsOfEffects");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/evaluation/testsOfEffects", evaluation));
		}

		if (properties.getProperty("output.meanStructure") == Boolean.TRUE) {
			outputItems.add("stp/interpretation/meanStructureCoefficients");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/interpretation/meanStructureCoefficients", interpretation));
		}

		if (properties.getProperty("output.autoregressiveCoef") == Boolean.TRUE) {
			outputItems.add("stp/interpretation/autoregressiveCoefficients");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/interpretation/autoregressiveCoefficients", interpretation));
		}

		// This item depends on the table existing in StatJSON rather than on a property flag.
		if (getChildJsonFromPath(statJson, "stp/interpretation/testsOfSpatialCovariance/testOfDecay/table") != null) {
			outputItems.add("stp/interpretation/testsOfSpatialCovariance/testOfDecay");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/interpretation/testsOfSpatialCovariance/testOfDecay", interpretation));
		}

		// The curve item is added when either the curve or the visualization object is present.
		if (getChildJsonFromPath(statJson, "stp/interpretation/parametricSpatialCovarianceModelParameters/parametricModelCurve/parametricSpatialCovarianceModelCurve") != null
				|| getChildJsonFromPath(statJson, "stp/interpretation/parametricSpatialCovarianceModelParameters/parametricModelCurve/visualization") != null) {
			outputItems.add("stp/interpretation/parametricSpatialCovarianceModelParameters/parametricModelCurve");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/interpretation/parametricSpatialCovarianceModelParameters/parametricModelCurve", interpretation));
		}

		// Target values add two items; in map mode the map option names "GeoJSON" as an external
		// source, matching the container name set in postAslExecution.
		if (properties.getProperty("output.targetValues") == Boolean.TRUE) {
			outputItems.add("stp/interpretation/ssMapWithRelatedTable/ssMap");

			Structure mapStructure = null;
			if (useGeoJSON) {
				List<String> externalSources = new ArrayList<String>();
				externalSources.add("GeoJSON");
				mapStructure = OutputItemOptionHelper.createOutputItemOption("stp/interpretation/ssMapWithRelatedTable/ssMap", null, null, null, externalSources, null, interpretation);
			} else {
				mapStructure = OutputItemOptionHelper.createOutputItemOption("stp/interpretation/ssMapWithRelatedTable/ssMap", interpretation);
			}

			outputOptions.add(mapStructure);

			outputItems.add("stp/interpretation/ssMapWithRelatedTable/relatedRegionsTable");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/interpretation/ssMapWithRelatedTable/relatedRegionsTable", interpretation));
		}

		// Correlation adds only a map item, with the same GeoJSON choice as the target-value map.
		if (properties.getProperty("output.correlation") == Boolean.TRUE) {
			outputItems.add("stp/interpretation/msMapWithRelatedTSPLotAndTable/msMap");
			Structure mapStructure = null;
			if (useGeoJSON) {
				List<String> externalSources = new ArrayList<String>();
				externalSources.add("GeoJSON");
				mapStructure = OutputItemOptionHelper.createOutputItemOption(
						"stp/interpretation/msMapWithRelatedTSPLotAndTable/msMap", null, null,
						null, externalSources, null, interpretation);
			} else {
				mapStructure = OutputItemOptionHelper.createOutputItemOption(
						"stp/interpretation/msMapWithRelatedTSPLotAndTable/msMap", interpretation);
			}
			outputOptions.add(mapStructure);
		}

		// Clustering items depend on the visualization object being present, and each map item is
		// paired with a bar chart item.
		if (getChildJsonFromPath(statJson, "stp/interpretation/locationClustering/locationClusterMap/orderByCloseness/visualization") != null) {
			outputItems.add("stp/interpretation/locationClustering/locationClusterMap/orderByCloseness");

			Structure mapStructure = null;
			if (useGeoJSON) {
				List<String> externalSources = new ArrayList<String>();
				externalSources.add("GeoJSON");
				mapStructure = OutputItemOptionHelper.createOutputItemOption("stp/interpretation/locationClustering/locationClusterMap/orderByCloseness", null, null, null, externalSources, null, interpretation);
			} else {
				mapStructure = OutputItemOptionHelper.createOutputItemOption("stp/interpretation/locationClustering/locationClusterMap/orderByCloseness", interpretation);
			}

			outputOptions.add(mapStructure);

			outputItems.add("stp/interpretation/locationClustering/locationClusterBarChart/orderByCloseness");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/interpretation/locationClustering/locationClusterBarChart/orderByCloseness", interpretation));
		}

		// Same pattern as orderByCloseness, keyed on the orderBySize visualization.
		if (getChildJsonFromPath(statJson, "stp/interpretation/locationClustering/locationClusterMap/orderBySize/visualization") != null) {
			outputItems.add("stp/interpretation/locationClustering/locationClusterMap/orderBySize");

			Structure mapStructure = null;
			if (useGeoJSON) {
				List<String> externalSources = new ArrayList<String>();
				externalSources.add("GeoJSON");
				mapStructure = OutputItemOptionHelper.createOutputItemOption("stp/interpretation/locationClustering/locationClusterMap/orderBySize", null, null, null, externalSources, null, interpretation);
			} else {
				mapStructure = OutputItemOptionHelper.createOutputItemOption("stp/interpretation/locationClustering/locationClusterMap/orderBySize", interpretation);
			}

			outputOptions.add(mapStructure);

			outputItems.add("stp/interpretation/locationClustering/locationClusterBarChart/orderBySize");
			outputOptions.add(OutputItemOptionHelper.createOutputItemOption("stp/interpretation/locationClustering/locationClusterBarChart/orderBySize", interpretation));
		}

	}

	/**
	 * Every check appends to diagnostics and none stops early, so all problems are reported
	 * together.
	 */
	private void validate(DataModel inputDataModel, List<Diagnostic> diagnostics) {

		ValidationHelper validator = new ValidationHelper(extensionObject, inputDataModel);

		Properties properties = extensionObject.getProperties();
		// validate target field
		String targetField = (String) properties.getProperty("stp.targetField");
		validator.validateTargetField(targetField, diagnostics);
		// validate location field
		String geoField = (String) properties.getProperty("geoField");
		validator.validateLocationField(geoField, diagnostics);

		// validate location label field
		String locationLabel = (String) properties.getProperty("output.locationLabel");
		validator.validateLocationLabelField(locationLabel, diagnostics);

		// validate time field
		String timeField = (String) properties.getProperty("regularData.timeField");
		validator.validateTimeField(timeField, diagnostics);

		// validate predictor fields
		@SuppressWarnings("unchecked")
		List<String> predictorFields = (List<String>) properties.getProperty("stp.inputFieldList");
		validator.validatePredictorsField(predictorFields, diagnostics);

		// validate custom aggregation fields if there is any
		@SuppressWarnings("unchecked")
		List<DefaultStructure> aggrFields = (List<DefaultStructure>) properties.getProperty("aggrFields");
		validator.validateCustomAggrFields(aggrFields, diagnostics);
		// validate flag value
		STPTimeIntervalAggrASLHelper aggrHelper = new STPTimeIntervalAggrASLHelper();
		// Flag fields are found with the same aggregation helper class that generateAsl uses for
		// time alignment, and each one has its values checked.
		List<String> flagFieldsNames = aggrHelper.getFlagAggrFieldsName(inputDataModel, properties);
		for (String fieldName : flagFieldsNames) {
			validator.validateFlagValues(fieldName, diagnostics);
		}

		// validate coordinate system
		String geoFieldName = (String) properties.getProperty("geoField");
		Boolean useCS = (Boolean) getStreamOption("useCoordinateSystem");
		String outCSName = (String) getStreamOption("coordinateSystem");
		// Uses the same session options that generateAsl reads for reprojection.
		validator.validateCoordinateSystem(geoFieldName, useCS, outCSName, diagnostics);

	}

	/**
	 * Asks the session for the attribute named "session." plus the option, for example
	 * "session.useCoordinateSystem", and returns the untyped result for callers to cast.
	 */
	private Object getStreamOption(String optionName) {
		GetAttributeCallbackRequest request = new GetAttributeCallbackRequest("session." + optionName, extensionObject);
		GetAttributeCallbackResponse response = new GetAttributeCallbackResponse();
		((Feature) extensionObject).getSession().handleCallback(request, response);

		return response.getAtrribute();
	}

}
