/*
 * Turns the flat node settings in a DefaultProperties bag into prefixed property groups and chains
 * of ASL components for a spatio-temporal prediction flow. fillSTPBuildProperty and
 * updateTimeIntervalProperties copy and convert settings into keys under stemdp., regularData.,
 * newFields., stp. and timeInterval. The create methods then read those keys, strip each prefix
 * into a JSON config and wire each component to its input function. Build and output components
 * share their artifacts only through container paths: the STEMDP build writes a time index rule
 * (and a GeoMapTable in geo mode), the STP build writes PMML and StatXML, and the output and
 * scoring components read those same paths back. GEO_ID_FIELD ties the layout data, the GeoJSON
 * file and the output artifacts to one shared location key.
 */
package com.obvezo.stp.common;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.framework.ASPathRelative;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.core.application.callback.GetAttributeCallbackRequest;
import com.obvezo.core.application.callback.GetAttributeCallbackResponse;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Geo;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.Feature;
import com.spss.ae.aslhelpers.AslContainer;
import com.spss.ae.aslhelpers.AslExpression;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslFunctionParameter;
import com.spss.ae.aslhelpers.AslProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class AslHelper
{
	// Name of the record-id field that createLayoutDataAsl derives for each location; the same
	// name is exported as the geo id in the STEMDP layout config, kept by the GeoJSON filter, used
	// as the GeoJSON key and listed as the location field of the multiple-select artifact.
	private static String GEO_ID_FIELD = "geoID"; //$NON-NLS-1$

	// Builds a new property set holding only the names that start with prefix, with the prefix cut
	// off; for example "stp.targetField" under prefix "stp." becomes "targetField", and
	// "stemdp.inputInterval" is left out.
	private static DefaultProperties filterProperties(DefaultProperties allProperties, String prefix)
	{
		DefaultProperties definedProperties = new DefaultProperties();
		Set<String> propertiesName = allProperties.propertyNames();
		for (String name : propertiesName)
		{
			if (name.startsWith(prefix))
			{
				Object property = allProperties.getProperty(name);
				definedProperties.addProperty(name.substring(prefix.length()), property);
			}
		}
		return definedProperties;
	}

	// Each component config holds only one prefix group, so settings meant for one component do
	// not reach another.
	private static JSONObject filterJSONConfig(AslGenerationContext context, DefaultProperties allProperties, String prefix)
	{
		return context.createJSONConfig(filterProperties(allProperties, prefix));
	}

	// Score settings are stored under "stpmodel."; for example "confidenceLevel" is read from
	// "stpmodel.confidenceLevel".
	private static Object getScoreProperty(String key, Properties properties)
	{
		return properties.getProperty("stpmodel." + key); //$NON-NLS-1$
	}

	/**
	 * Fill the properties of STEMDP, Regular Data and STP from the node properties.
	 * 
	 * @param allProperties
	 */
	public static void fillSTPBuildProperty(DefaultProperties allProperties)
	{
		// Fill properties for Regular Data
		allProperties.addProperty("regularData.targetField", allProperties.getProperty("stp.targetField") ); //$NON-NLS-1$ //$NON-NLS-2$
		// The location list must be present; exactly two fields select TWO_D, and any other count
		// (one, three or more) selects THREE_D.
		List<?> locationFieldList = (List<?>) allProperties.getProperty("stp.locationFieldList"); //$NON-NLS-1$
		allProperties.addProperty("regularData.coordinatesFieldList", locationFieldList ); //$NON-NLS-1$
		if (locationFieldList.size() == 2)
			allProperties.addProperty("stemdp.coordinateType",  "TWO_D"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			allProperties.addProperty("stemdp.coordinateType",  "THREE_D"); //$NON-NLS-1$ //$NON-NLS-2$
		// The input fields are copied into a new ArrayList, so the regularData list and the stp
		// list are separate list objects.
		List<Object> inputFieldList = new ArrayList<Object>( (List<?>) allProperties.getProperty("stp.inputFieldList") ); //$NON-NLS-1$
		allProperties.addProperty("regularData.inputFieldList", inputFieldList); //$NON-NLS-1$

		// Fill properties for STEMDP
		allProperties.addProperty("stemdp.inputInterval", allProperties.getProperty("timeInterval") ); //$NON-NLS-1$ //$NON-NLS-2$
		// The time index field is the generated name stored under newFields.timeIndexField (see
		// createNewFieldNames); createSTPOutputAsl reads it back from stp.timeIndexField.
		allProperties.addProperty("stp.timeIndexField",  allProperties.getProperty("newFields.timeIndexField")); //$NON-NLS-1$ //$NON-NLS-2$

		//Fill properties for STP
		Integer missingRecordRatio = (Integer) allProperties.getProperty("stp.missingRecordsRatio"); //$NON-NLS-1$
		// Converts a percentage into a fraction: 25 becomes 25 * 1.0 / 100.0 = 0.25; the
		// multiplication by 1.0 makes the division floating point, where integer division would
		// give 0.
		allProperties.addProperty("stp.missingRecordsRatio", missingRecordRatio * 1.0 / 100.0); //$NON-NLS-1$
		// These two calls must stay in this order, because fillLocationClusterProperties compares
		// the label of the method enum that fillSpatialCovarianceMatrixMethodProperties has just
		// mapped and stored back.
		fillSpatialCovarianceMatrixMethodProperties(allProperties);
		fillLocationClusterProperties(allProperties);
	}

	private static void fillSpatialCovarianceMatrixMethodProperties(DefaultProperties allProperties)
	{
		// The stored setting is replaced by the enum that SettingValuesMapping pairs with its
		// label, so the selected label must have an entry in that map. Later checks in this class
		// compare labels of the mapped value.
		CFEnum estimationMethod = (CFEnum) allProperties.getProperty("stp.spatialCovarianceMaxtrixMethod"); //$NON-NLS-1$
		estimationMethod = SettingValuesMapping.SpatialCovarianceMatrixMethodMap.get(estimationMethod.getLabel() );
		allProperties.addProperty("stp.spatialCovarianceMaxtrixMethod", estimationMethod); //$NON-NLS-1$
		if (estimationMethod.getLabel().equals("VARIOGRAM_BASED")) //$NON-NLS-1$
		{
			CFEnum variogramModel = (CFEnum) allProperties.getProperty("variogramModel"); //$NON-NLS-1$

			// The variogram order is set only for VARIOGRAM_BASED: Gaussian always uses 2,
			// Exponential always uses 1, and any other model takes the user-supplied
			// variogramModelOrder.
			Object variogramModelOrder = null;
			if (variogramModel.getLabel().equals("Gaussian") ) //$NON-NLS-1$
			{
				variogramModelOrder = 2;
			}
			else if (variogramModel.getLabel().equals("Exponential") ) //$NON-NLS-1$
			{
				variogramModelOrder = 1;
			}
			else
			{
				variogramModelOrder = allProperties.getProperty("variogramModelOrder"); //$NON-NLS-1$
			}

			allProperties.addProperty("stp.variogramModelOrder", variogramModelOrder); //$NON-NLS-1$
		}
	}

	private static void fillLocationClusterProperties(DefaultProperties allProperties)
	{
		CFEnum estimationMethod = (CFEnum) allProperties.getProperty("stp.spatialCovarianceMaxtrixMethod"); //$NON-NLS-1$
		// Location clustering settings are passed on only for the EOF_BASED method. The
		// output.locationCluster flag must be a non-null Boolean, because it is unboxed below.
		if (estimationMethod.getLabel().equals("EOF_BASED") ) //$NON-NLS-1$
		{
			Object computeLocationCluster = allProperties.getProperty("output.locationCluster"); //$NON-NLS-1$
			allProperties.addProperty("stp.computeLocationCluster", computeLocationCluster); //$NON-NLS-1$
			if ( ( (Boolean) computeLocationCluster))
			{
				// The threshold and the cluster count are copied only when clustering is switched
				// on; otherwise the stp. group carries just the false flag.
				allProperties.addProperty("stp.similarityThreshold", allProperties.getProperty("output.threshold") ); //$NON-NLS-1$ //$NON-NLS-2$
				allProperties.addProperty("stp.topNCluster", allProperties.getProperty("output.numberOfClusters") ); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Generate ASL for STEMDP
	 */
	public static AslFunction createSTEMDPBuildAsl(AslProgram aslProgram, AslFunction regularData, AslFunction layoutData,
			AslGenerationContext context,
			List<Diagnostic> diagnostics, DefaultProperties allProperties, ASPathRelative timeIndexRuleContainerPath,
			ASPathRelative geoMapTableContainerPath)
	{
		// The STEMDP config nests the regularData. and newFields. groups as sub-objects. Both
		// sub-objects are edited after being added, and those edits show up in config because put
		// stores the object itself.
		JSONObject config = filterJSONConfig(context, allProperties, "stemdp."); //$NON-NLS-1$

		JSONObject regularDataConfig = filterJSONConfig(context, allProperties, "regularData."); //$NON-NLS-1$
		config.put("regularData", regularDataConfig); //$NON-NLS-1$

		JSONObject newFieldsConfig = filterJSONConfig(context, allProperties, "newFields."); //$NON-NLS-1$
		config.put("newFields", newFieldsConfig); //$NON-NLS-1$

		List<AslContainer> inputContainers = new ArrayList<AslContainer>();
		List<AslContainer> outputContainers = new ArrayList<AslContainer>();
		// The time index generation rule is always an output of this step; createSTEMDPScoreAsl
		// and createSTPOutputAsl read it back from the same path.
		outputContainers.add(aslProgram.createContainer("TimeIndexGenerationRule", //$NON-NLS-1$
				timeIndexRuleContainerPath.asString(), true));

		AslFunction aslFunc;
		// Geo mode needs both the layout stream and a GeoMapTable path. It builds a general
		// applyAlg call with two named input streams, "regular" and "layout". Otherwise the single
		// regular stream feeds stemdp:regular.
		if( layoutData != null && geoMapTableContainerPath != null ){
			config.put("hasLayoutForRegDataBundle", true ); //$NON-NLS-1$
			regularDataConfig.put("dataStream", "regular" ); //$NON-NLS-1$ //$NON-NLS-2$

			JSONArray geoKeyList = new JSONArray();
			// One JSONArray holding the location label field is shared by the regular and layout
			// configs, so both streams match records on the same key.
			geoKeyList.add( allProperties.getProperty("output.locationLabel") ); //$NON-NLS-1$
			regularDataConfig.put("geoKeyList", geoKeyList); //$NON-NLS-1$

			JSONObject layoutDataConfig = new JSONObject();
			config.put("layoutData", layoutDataConfig); //$NON-NLS-1$
			layoutDataConfig.put("dataStream", "layout"); //$NON-NLS-1$ //$NON-NLS-2$
			String geoFieldName = (String) allProperties.getProperty("geoField");
			// The centroid field name follows the same geoField + "__c" rule as centroidFieldName
			// in createLayoutDataAsl, so the two must change together.
			layoutDataConfig.put("centroidField", geoFieldName + "__c" );//$NON-NLS-1$ //$NON-NLS-2$
			layoutDataConfig.put("geoKeyList", geoKeyList); //$NON-NLS-1$
			layoutDataConfig.put("exportedGeoID", GEO_ID_FIELD); //$NON-NLS-1$

			// In geo mode the coordinate field list is moved out of the regularData group and into
			// the newFields group; remove returns the list that fillSTPBuildProperty stored.
			newFieldsConfig.put("coordinatesFieldList", regularDataConfig.remove("coordinatesFieldList")); //$NON-NLS-1$ //$NON-NLS-2$

			AslFunctionParameter.Factory factory = AslFunctionParameter.FactoryInstance.getFactory();

			// The geo map table is a second output container; createSTPOutputAsl reads it back as
			// STEMDPGEO.
			outputContainers.add(aslProgram.createContainer("GeoMapTable", //$NON-NLS-1$
					geoMapTableContainerPath.asString(), true));
			Map<String, AslFunction> inputsMap = new HashMap<String, AslFunction>();
			inputsMap.put("regular", regularData); //$NON-NLS-1$
			inputsMap.put("layout", layoutData); //$NON-NLS-1$
			// The general call passes, in order, the named input streams, the component id as a
			// raw string, the JSON config, the (empty) input containers and the output containers.
			aslFunc = aslProgram.createAslFunctionGeneral("applyAlg", new AslFunctionParameter[] { //$NON-NLS-1$
				factory.createInputs(inputsMap, true),
				factory.createRaw("\"stemdp:dp\"", true),  //$NON-NLS-1$
				factory.createJson(config, false),
				factory.createContainers( inputContainers, false, false),
				factory.createContainers( outputContainers, false, true)
			});
		}else{
			aslFunc = aslProgram.createAslFunction("stemdp:regular", //$NON-NLS-1$
					config, inputContainers,
					outputContainers, regularData);
		}


		return aslFunc;
	}

	/**
	 * Generate ASL for STP
	 */
	public static AslFunction createSTPBuildAsl(AslProgram aslProgram, AslFunction input, AslGenerationContext context,
			List<Diagnostic> diagnostics, DefaultProperties allProperties, ASPathRelative pmmlContainerPath,
			ASPathRelative statxmlContainerPath)
	{
		List<AslContainer> inputContainers = new ArrayList<AslContainer>();
		List<AslContainer> outputContainers = new ArrayList<AslContainer>();
		// PMML and StatXML are written here and later read back as STPPMML and STPSTATXML by
		// createSTPOutputAsl; the PMML path also feeds stp:score.
		outputContainers.add(aslProgram.createContainer("PMML", //$NON-NLS-1$
				pmmlContainerPath.asString(), true));
		outputContainers.add(aslProgram.createContainer("StatXML", //$NON-NLS-1$
				statxmlContainerPath.asString(), true));

		// The config carries every stp. key, including the values converted by
		// fillSTPBuildProperty, such as the fractional missingRecordsRatio and the mapped
		// covariance method.
		JSONObject config = filterJSONConfig(context, allProperties, "stp."); //$NON-NLS-1$
		AslFunction aslFunc = aslProgram.createAslFunction("stp:stp", config, inputContainers, //$NON-NLS-1$
				outputContainers, input);
		return aslFunc;
	}

	// Appends a single-entry object such as {"name": "review.modelSpecificationsTable"} to the
	// array.
	private static void addJSONObject(JSONArray array, String name, String value)
	{
		JSONObject object = new JSONObject();
		object.put(name, value);
		array.add(object);
	}

	// Asks the session for an attribute through a callback, under the name "session." +
	// optionName; for example "javaDateFormat" is requested as "session.javaDateFormat". The
	// caller calls toString on the result, so the attribute must exist.
	private static Object getStreamOption(Feature feature, String optionName)
	{
		GetAttributeCallbackRequest request = new GetAttributeCallbackRequest(
				"session." + optionName, feature); //$NON-NLS-1$
		GetAttributeCallbackResponse response = new GetAttributeCallbackResponse();
		feature.getSession().handleCallback(request, response);
		return response.getAtrribute();
	}

	// Builds the layout stream as a chain of components: aggregate by geo value, sample, derive a
	// centroid, derive a geo id, then declare the geo metadata of the fields.
	public static AslFunction createLayoutDataAsl(AslProgram program, AslFunction input, DefaultProperties properties, int maximumLocationCount
			, Geo geoInfo, boolean coordinateRoundingNeeded){
		//create geoMapTable
		String locationLabelField = (String) properties.getProperty("output.locationLabel"); //$NON-NLS-1$
		String geoFieldName = (String) properties.getProperty("geoField"); //$NON-NLS-1$

		JSONObject config = new JSONObject();
		JSONArray output = new JSONArray();
		config.put("output", output); //$NON-NLS-1$

		//key
		JSONObject key = new JSONObject();
		// The key entry groups records by the geo field, so the aggregation gives one row per
		// distinct geometry.
		output.add(key);
		key.put("function", "key"); //$NON-NLS-1$ //$NON-NLS-2$
		key.put("input", geoFieldName); //$NON-NLS-1$
		//min to get an id
		JSONObject id = new JSONObject();
		// Each geometry keeps the smallest location label under the label's own name and the
		// largest under "max_" + label; createGeoJSONAsl keeps both of these fields.
		output.add(id);
		id.put("function", "min"); //$NON-NLS-1$ //$NON-NLS-2$
		id.put("input", locationLabelField); //$NON-NLS-1$
		id.put("outName", locationLabelField); //$NON-NLS-1$
		//max to get a max_id
		JSONObject maxid = new JSONObject();
		output.add(maxid);
		maxid.put("function", "max"); //$NON-NLS-1$ //$NON-NLS-2$
		maxid.put("input", locationLabelField); //$NON-NLS-1$
		maxid.put("outName", "max_" + locationLabelField); //$NON-NLS-1$

		AslFunction geoJsonAggregation = program.createAslFunction("aggregate", config, input ); //$NON-NLS-1$

		JSONObject sampleConfig = new JSONObject();
		sampleConfig.put("discard", false ); //$NON-NLS-1$
		sampleConfig.put("samplingRatio", 1.0 ); //$NON-NLS-1$
		// The sample size is one more than the location limit; for example a limit of 100 requests
		// 101 rows, taken in sequence with ratio 1.0 and step 1.
		sampleConfig.put("samplingSize", maximumLocationCount + 1 ); //$NON-NLS-1$

		sampleConfig.put("samplingStep", 1 );	 //$NON-NLS-1$
		AslFunction sample = program.createAslFunction("samplingComponent:sequentialSampling", sampleConfig, null, null, geoJsonAggregation);

		String centroidFieldName = geoFieldName + "__c"; //$NON-NLS-1$
		String expressionText = 
				coordinateRoundingNeeded? "map(centroid(x.%s), (x:Real) => (round(x * 1000000.0)/1000000.0))": "centroid(x.%s)";
		AslFunction centroid = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive( centroidFieldName, program.createAslExpression(
						expressionText, new AslExpression[]{ program.createAslExpressionParameterName( geoFieldName )  }) ), sample );

		// The geo id comes from ctx.genRecordId and is derived after sampling and the centroid, so
		// ids are assigned to the sampled rows only.
		AslFunction geoID = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive(GEO_ID_FIELD, program.createAslExpression("ctx.genRecordId", new AslExpression[]{} ) ), centroid);

		JSONObject updateDataModelConfig = new JSONObject();
		JSONArray fields = new JSONArray();
		updateDataModelConfig.put("fields", fields); //$NON-NLS-1$

		// The geo field keeps its own geometry type and coordinate system, while the centroid
		// field is declared as a Point in the same coordinate system; both fields get role "none".
		JSONObject field = new JSONObject();
		fields.add(field);
		field.put("name", geoFieldName ); //$NON-NLS-1$
		field.put("role", "none"); //$NON-NLS-1$ //$NON-NLS-2$
		JSONObject geo = new JSONObject();
		field.put("Geo", geo); //$NON-NLS-1$
		geo.put("coordinates", geoInfo.getCoordinates().toString() ); //$NON-NLS-1$
		geo.put("type", geoInfo.getGeometryType().toString() ); //$NON-NLS-1$
		JSONObject field1 = new JSONObject();
		fields.add(field1);
		field1.put("name", centroidFieldName ); //$NON-NLS-1$
		field1.put("role", "none"); //$NON-NLS-1$ //$NON-NLS-2$
		JSONObject geo1 = new JSONObject();
		field1.put("Geo", geo1); //$NON-NLS-1$
		geo1.put("coordinates", geoInfo.getCoordinates().toString() ); //$NON-NLS-1$
		geo1.put("type", "Point"); //$NON-NLS-1$ //$NON-NLS-2$

		AslFunction layoutData = program.createAslFunction("updateDataModel", updateDataModelConfig, geoID ); //$NON-NLS-1$
		return layoutData;
	}

	public static AslFunction createGeoJSONAsl(AslProgram program, AslFunction input, DefaultProperties properties,
			ASPathRelative geojsonPath){
		String geoFieldName = (String) properties.getProperty("geoField"); //$NON-NLS-1$
		String locationLabelField = (String) properties.getProperty("output.locationLabel"); //$NON-NLS-1$

		JSONObject filterConfig = new JSONObject();
		JSONArray keepArray = new JSONArray();
		filterConfig.put("fields", keepArray); //$NON-NLS-1$

		// Only the geo id, the geometry and the min and max location labels produced by
		// createLayoutDataAsl are written to the GeoJSON file.
		keepArray.add(GEO_ID_FIELD);//geoID
		keepArray.add(geoFieldName);
		keepArray.add(locationLabelField);
		keepArray.add("max_" + locationLabelField ); //$NON-NLS-1$

		AslFunction geoJsonFiltered = program.createAslFunction("filterFields", //$NON-NLS-1$
				filterConfig, input);


		JSONObject geoJsonOutputConfig = new JSONObject();
		geoJsonOutputConfig.put("dataDestination", geojsonPath.asString()); //$NON-NLS-1$
		// The data model is written next to the data, at the same path with "_dm.xml" appended.
		geoJsonOutputConfig.put("dataModelDestination", geojsonPath.asString() + "_dm.xml"); //$NON-NLS-1$
		JSONObject metadata = new JSONObject();
		geoJsonOutputConfig.put("metadata", metadata); //$NON-NLS-1$
		// The key is GEO_ID_FIELD, the field kept by the filter above.
		metadata.put("key", GEO_ID_FIELD); //$NON-NLS-1$
		// "GeoJSON" here matches the geoJsonName that createSTPOutputAsl puts on the map artifacts
		// in geo mode.
		metadata.put("resourceId", "GeoJSON"); //$NON-NLS-1$ //$NON-NLS-2$
		geoJsonOutputConfig.put("type", "text/geojson"); //$NON-NLS-1$ //$NON-NLS-2$

		AslFunction f = program.createAslFunction("write", geoJsonOutputConfig, geoJsonFiltered); //$NON-NLS-1$

		// The written path is registered as an output file of this function, in addition to being
		// the write destination.
		f.registerOutputFile(geojsonPath.asString());

		return f;
	}


	public static AslFunction createSTPOutputAsl(
			AslProgram program,
			AslFunction input,
			AslFunction build,
			DefaultProperties allProperties,
			ASPathRelative pmmlContainerPath,
			ASPathRelative statxmlContainerPath, 
			ASPathRelative statjsonContainerPath,
			ASPathRelative timeIndexRuleContainerPath,
			ASPathRelative geoMapTableContainerPath,
			Feature feature) 
	{
		JSONObject outputConfig = new JSONObject();
		Locale locale = feature.getSession().getResourceLocale();

		// Date and time formats come from the session stream options, not from the node
		// properties.
		String dateFormat = getStreamOption(feature, "javaDateFormat").toString(); //$NON-NLS-1$
		String timeFormat = getStreamOption(feature, "javaTimeFormat").toString(); //$NON-NLS-1$
		String timestampFormat = dateFormat + " " + timeFormat; //$NON-NLS-1$

		outputConfig.put("locale", locale.toString() ); //$NON-NLS-1$
		// isGeoKey is true exactly when a geo map table path was passed, the same condition that
		// adds the STEMDPGEO input container below.
		if( geoMapTableContainerPath != null ){
			outputConfig.put("isGeoKey", true ); //$NON-NLS-1$
		}else{
			outputConfig.put("isGeoKey", false ); //$NON-NLS-1$
		}
		outputConfig.put("isRequiredAllLocation", true ); //$NON-NLS-1$
		outputConfig.put("timeFormat", timeFormat); //$NON-NLS-1$
		outputConfig.put("dateFormat", dateFormat); //$NON-NLS-1$

		CFEnum timeIntervalType = (CFEnum)allProperties.getProperty("timeInterval"); //$NON-NLS-1$
		// Intervals whose code is at or below DAY's code format timestamps with the date format
		// alone. All other intervals, and a missing interval, use date and time joined by a space;
		// for example "yyyy-MM-dd" and "HH:mm:ss" give "yyyy-MM-dd HH:mm:ss".
		if (timeIntervalType!=null && timeIntervalType.getCode() <= EnumTypes.TimeIntervalTypes.DAY.getCode())
		{
			outputConfig.put("timestampFormat", dateFormat);
		} else
		{
			outputConfig.put("timestampFormat", timestampFormat ); //$NON-NLS-1$
		}
		outputConfig.put("maxClusterCount", allProperties.getProperty("output.numberOfClusters")); //$NON-NLS-1$

		JSONArray artifacts = new JSONArray();
		outputConfig.put("artifacts", artifacts); //$NON-NLS-1$
		CFEnum estimationMethod = (CFEnum) allProperties.getProperty("stp.spatialCovarianceMaxtrixMethod"); //$NON-NLS-1$
		// Each output flag adds its artifact only when the property is the Boolean.TRUE instance,
		// and false or absent adds nothing. Artifacts are listed in the order of these checks.
		if(allProperties.getProperty("output.modelSpec") == Boolean.TRUE ) //$NON-NLS-1$
			addJSONObject(artifacts, "name", "review.modelSpecificationsTable"); //$NON-NLS-1$
		if(allProperties.getProperty("output.tempInfo") == Boolean.TRUE ) //$NON-NLS-1$
			addJSONObject(artifacts, "name", "review.temporalInformationSummaryTable"); //$NON-NLS-1$ //$NON-NLS-2$
		if(allProperties.getProperty("output.locationsSummary") == Boolean.TRUE ) //$NON-NLS-1$
			addJSONObject(artifacts, "name", "review.locationsSummaryTable"); //$NON-NLS-1$
		if(allProperties.getProperty("output.modelDesc") == Boolean.TRUE ) //$NON-NLS-1$
			addJSONObject(artifacts, "name", "evaluation.modelQualityTable"); //$NON-NLS-1$

		if(allProperties.getProperty("output.testOfEffects") == Boolean.TRUE )  //$NON-NLS-1$
			addJSONObject(artifacts, "name", "evaluation.testsOfEffectsInMeanStructureModelTable"); //$NON-NLS-1$


		if(allProperties.getProperty("output.meanStructure") == Boolean.TRUE )  //$NON-NLS-1$
			addJSONObject(artifacts, "name", "interpretation.meanStructureModelCoefficientsTable"); //$NON-NLS-1$


		if(allProperties.getProperty("output.autoregressiveCoef") == Boolean.TRUE )  //$NON-NLS-1$
			addJSONObject(artifacts, "name", "interpretation.autoregressiveCoefficientsTable"); //$NON-NLS-1$

		if(allProperties.getProperty("output.testOfSpatialCovariance") == Boolean.TRUE )  //$NON-NLS-1$
			addJSONObject(artifacts, "name", "interpretation.testOfDecayOverSpaceTable"); //$NON-NLS-1$


		// The parametric covariance curve is requested only when its flag is set and the mapped
		// method is VARIOGRAM_BASED.
		if( allProperties.getProperty("output.parametricSpativalCovariancePara") == Boolean.TRUE  //$NON-NLS-1$
				&& estimationMethod.getLabel().equals("VARIOGRAM_BASED") )  //$NON-NLS-1$
		{addJSONObject(artifacts, "name", "interpretation.parametricSpatialCovarianceModelCurve"); //$NON-NLS-1$
		}

		// The single-select artifact asks for a map and a table showing 5 locations; geoJsonName
		// is added only in geo mode.
		if(allProperties.getProperty("output.targetValues") == Boolean.TRUE )  //$NON-NLS-1$
		{
			JSONObject object = new JSONObject();
			object.put("name", "interpretation.singleSelect"); //$NON-NLS-1$
			JSONArray output = new JSONArray();
			output.add("map"); //$NON-NLS-1$
			output.add("table"); //$NON-NLS-1$
			object.put("output", output); //$NON-NLS-1$

			object.put("showLocationsCount", 5); //$NON-NLS-1$
			if( geoMapTableContainerPath != null ){
				object.put("geoJsonName", "GeoJSON"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			artifacts.add( object );
		}

		if (allProperties.getProperty("output.correlation") == Boolean.TRUE )  //$NON-NLS-1$
		{
			JSONObject object = new JSONObject();
			object.put("name", "interpretation.multipleSelect"); //$NON-NLS-1$
			JSONArray output = new JSONArray();
			output.add("map"); //$NON-NLS-1$
			output.add("correlationTable"); //$NON-NLS-1$
			output.add("covarianceTable"); //$NON-NLS-1$
			output.add("plot"); //$NON-NLS-1$
			object.put("output", output); //$NON-NLS-1$

			JSONArray timeFields = new JSONArray();
			timeFields.add(allProperties.getProperty("stp.timeIndexField")); //$NON-NLS-1$
			object.put("timeFieldList", timeFields); //$NON-NLS-1$
			object.put("isTimeSerial", true); //$NON-NLS-1$
			object.put("targetField", allProperties.getProperty("stp.targetField") ); //$NON-NLS-1$ //$NON-NLS-2$
			JSONArray locationFields = new JSONArray();
			// Without a geo map table the locations are named by the raw coordinate fields; in geo
			// mode they are named by the single geo id field and linked to the GeoJSON resource.
			if( geoMapTableContainerPath == null ){
				for(String locationField : (List<String>)allProperties.getProperty("stp.locationFieldList") ) { //$NON-NLS-1$
					locationFields.add(locationField);
				}
			}else{
				object.put("geoJsonName", "GeoJSON"); //$NON-NLS-1$ //$NON-NLS-2$
				locationFields.add( GEO_ID_FIELD );
			}
			object.put("locationFieldList", locationFields); //$NON-NLS-1$
			artifacts.add(object);
		}

		// Clustering artifacts need all three conditions: 2D coordinates (from
		// fillSTPBuildProperty), the EOF_BASED method and the clustering flag. Each match adds
		// both the map and the bar artifact.
		if ("TWO_D".equals(allProperties.getProperty("stemdp.coordinateType")) && //$NON-NLS-1$ //$NON-NLS-2$
				estimationMethod.getLabel().equals("EOF_BASED")) //$NON-NLS-1$
		{
			if (allProperties.getProperty("output.locationCluster") == Boolean.TRUE)  //$NON-NLS-1$
			{
				JSONObject object = new JSONObject();
				object.put("name", "interpretation.locationClusteringMap"); //$NON-NLS-1$
				if( geoMapTableContainerPath != null ){
					object.put("geoJsonName", "GeoJSON"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				artifacts.add( object);
				addJSONObject(artifacts, "name", "interpretation.locationClusteringBar"); //$NON-NLS-1$
			}
		}

		// The input containers reuse the exact paths that the STP and STEMDP build steps wrote;
		// here the flag is false, while those steps passed true.
		List<AslContainer> inputContainers = new ArrayList<AslContainer>();
		inputContainers.add(program.createContainer("STPPMML", //$NON-NLS-1$
				pmmlContainerPath.asString(), false));
		inputContainers.add(program.createContainer("STPSTATXML", //$NON-NLS-1$
				statxmlContainerPath.asString(), false));
		inputContainers.add(program.createContainer("STEMDPTIME", //$NON-NLS-1$
				timeIndexRuleContainerPath.asString(), false));

		if( geoMapTableContainerPath != null ){
			inputContainers.add( program.createContainer("STEMDPGEO", //$NON-NLS-1$
					geoMapTableContainerPath.asString(), false ) );
		}

		List<AslContainer> outputContainers = new ArrayList<AslContainer>();
		outputContainers.add(program.createContainer("stpStatJSON", //$NON-NLS-1$
				statjsonContainerPath.asString(), true));

		AslFunction outputFn = program.createAslFunction("OutputComponent:STPOutputComponent", outputConfig, inputContainers, outputContainers, input ); //$NON-NLS-1$

		// The output component reads the build's artifacts only through container paths, not
		// through its data input, so the dependency on build is registered explicitly.
		program.addDependency( outputFn, build );

		return outputFn;

	}
	
	/**
	 * Generate ASL for STEMDP scoring
	 */
	private static AslFunction createSTEMDPScoreAsl(AslProgram aslProgram, AslFunction input, AslGenerationContext context,
			List<Diagnostic> diagnostics, DefaultProperties allProperties, ASPathRelative timeIndexRuleContainerPath)
	{
		// Scoring STEMDP gets an empty config and no output containers; everything it needs comes
		// from the time index rule saved at build time.
		JSONObject config = new JSONObject();
		
		List<AslContainer> inputContainers = new ArrayList<AslContainer>();
		inputContainers.add(aslProgram.createContainer("TimeIndexGenerationRule", //$NON-NLS-1$
				timeIndexRuleContainerPath.asString(), true));
		List<AslContainer> outputContainers = new ArrayList<AslContainer>();
		
		
		AslFunction aslFunc = aslProgram.createAslFunction("stemdp:scoring", config, inputContainers, //$NON-NLS-1$
				outputContainers, input);
		
		
		return aslFunc;
	}
	
	public static AslFunction createSTPScoreAsl(AslProgram aslProgram,
			AslFunction input,
			AslGenerationContext context,
			List<Diagnostic> diagnostics,
			DefaultProperties allProperties,
			ASPathRelative timeIndexRuleContainerPath,
			ASPathRelative pmmlContainerPath,
			ASPathRelative datamodelContainerPath)
	{
		
		// The STEMDP scoring step runs first and its function is the data input of stp:score.
		AslFunction stemdpFunc = createSTEMDPScoreAsl(aslProgram,
			input,
			context,
			diagnostics,
			allProperties,
			timeIndexRuleContainerPath);
		
		List<AslContainer> inputContainers = new ArrayList<AslContainer>();
		inputContainers.add(aslProgram.createContainer("InputPMML", //$NON-NLS-1$
				pmmlContainerPath.asString(), true));
		
		JSONObject config = new JSONObject();
		Double uncertaintyFactor = (Double) getScoreProperty("confidenceLevel", allProperties);
		// The stored setting is subtracted from 100, so 5.0 becomes a confidence level of 95.0.
		// The stored value must be a Double.
		config.put("confidenceLevel", 100.0-uncertaintyFactor); //$NON-NLS-1$
		List<AslContainer> outputContainers = new ArrayList<AslContainer>();
		
		// The model capabilities are written to the data model container path.
		outputContainers.add(aslProgram.createContainer("ModelCapabilities", //$NON-NLS-1$
				datamodelContainerPath.asString(), true));
		return aslProgram.createAslFunction("stp:score", config,  //$NON-NLS-1$
				inputContainers,
				outputContainers, stemdpFunc);
	}

	public static AslFunction reorderFields(AslProgram aslProgram,
			AslFunction input,
			DataModel dataModel)
	{
		List<String> outputFieldNames = new ArrayList<String>();
		// Field names are collected in data model order, so the filter that follows keeps exactly
		// these fields in that order.
		for (int i=0; i<dataModel.getFieldCount(); i++)
		{
			outputFieldNames.add(dataModel.getFieldName(i));
		}
		
		return reorderFields(aslProgram, input, outputFieldNames);
	}
	/**
	 * Add one more component that keeps the fields in outputFieldNames, in that order.
	 * 
	 * @param aslProgram
	 * @param input
	 * @param outputFieldNames
	 * @return
	 */
	public static AslFunction reorderFields(AslProgram aslProgram,
			AslFunction input,
			List<String> outputFieldNames)
	{
		JSONObject filterConfig = new JSONObject();
		JSONArray keepArray = new JSONArray();
		// The filter config lists the field names in the order they were given.
		keepArray.addAll(outputFieldNames);
		filterConfig.put("fields", keepArray); //$NON-NLS-1$
		
		return aslProgram.createAslFunction("filterFields", //$NON-NLS-1$
				filterConfig, input);
	}
	public static void updateTimeIntervalProperties(DefaultProperties properties, DataModel dataModel)
	{
		// The storage type of the time field picks which interval setting applies. Storage other
		// than integer, time, date or timestamp keeps the plain timeInterval value, which must
		// then be present.
		CFEnum timeIntervalType = (CFEnum) properties.getProperty("timeInterval"); //$NON-NLS-1$
		String dateTimeFieldName = (String) properties.getProperty("regularData.timeField"); //$NON-NLS-1$
		StorageType datetimeFieldStorage = dataModel.getField(dateTimeFieldName).getFieldStorage();
		
		if (datetimeFieldStorage.equals(StorageType.integer))
			timeIntervalType = (CFEnum) properties.getProperty("timeInterval.Integer"); //$NON-NLS-1$
		else if (datetimeFieldStorage.equals(StorageType.time))
			timeIntervalType = (CFEnum) properties.getProperty("timeInterval.Time"); //$NON-NLS-1$
		else if (datetimeFieldStorage.equals(StorageType.date))
			timeIntervalType = (CFEnum) properties.getProperty("timeInterval.Date"); //$NON-NLS-1$
		else if (datetimeFieldStorage.equals(StorageType.timestamp))
			timeIntervalType = (CFEnum) properties.getProperty("timeInterval.Timestamps"); //$NON-NLS-1$

		// The chosen enum is mapped by label and stored. For integer storage, "timeInterval" is
		// overwritten again below, but this local variable keeps the mapped value for the DAY,
		// HOUR, MINUTE and SECOND checks.
		timeIntervalType = SettingValuesMapping.TimeIntervalTypeMap.get(timeIntervalType.getLabel());
		properties.addProperty("timeInterval", timeIntervalType); //$NON-NLS-1$
		
		// An integer time field is treated as a cyclic period index. It is recorded as the time
		// index field and moved into cyclicFieldList, regularData.timeField is emptied, the start
		// period is wrapped in a one-item list and the automatic time range check is switched off.
		if (datetimeFieldStorage.equals(StorageType.integer))
		{
			properties.addProperty("modeler.hasTimeIndex", true); //$NON-NLS-1$ 
			properties.addProperty("modeler.timeIndexField", dateTimeFieldName); //$NON-NLS-1$ 
			
			CFEnum timeInterval = new CFEnum(1, "CYCLIC_PERIOD"); //$NON-NLS-1$ 
			properties.addProperty("stemdp.inputInterval", timeInterval); //$NON-NLS-1$
			properties.addProperty("timeInterval", timeInterval); //$NON-NLS-1$
			
			ArrayList<Object> cyclicFieldList = new ArrayList<Object>();
			// The time field name must be read before regularData.timeField is set to an empty
			// string a few steps below.
			cyclicFieldList.add(properties.getProperty("regularData.timeField")); //$NON-NLS-1$
			properties.addProperty("regularData.cyclicFieldList", cyclicFieldList); //$NON-NLS-1$
			
			ArrayList<Object> nonStdStartTime = new ArrayList<Object>();
			nonStdStartTime.add(properties.getProperty("timeInterval.startPeriod")); //$NON-NLS-1$
			properties.addProperty("stemdp.nonStdStartTime", nonStdStartTime); //$NON-NLS-1$ 
			properties.addProperty("regularData.timeField", "");  //$NON-NLS-1$ //$NON-NLS-2$
			properties.addProperty("stemdp.autoCheckTimeRange", false); //$NON-NLS-1$ 
			
		} else
		{
			properties.addProperty("modeler.hasTimeIndex", false); //$NON-NLS-1$
		}

		// The week start is always mapped through WeekTypeMap, so timeInterval.weekBegins must be
		// present and mapped for every interval type.
		CFEnum weekType = (CFEnum) properties.getProperty("timeInterval.weekBegins"); //$NON-NLS-1$
		weekType = SettingValuesMapping.WeekTypeMap.get(weekType.getLabel());
		properties.addProperty("timeInterval.weekBegins", weekType ); //$NON-NLS-1$

		if (timeIntervalType.getLabel().equals("DAY") ) //$NON-NLS-1$
		{
			properties.addProperty("stemdp.numOfDaysPerWeek", properties.getProperty("timeInterval.numOfDayPerWeek") ); //$NON-NLS-1$ //$NON-NLS-2$
			properties.addProperty("stemdp.startDayOfWeek", weekType ); //$NON-NLS-1$
		}
		
		if (timeIntervalType.getLabel().equals("HOUR") || //$NON-NLS-1$
				timeIntervalType.getLabel().equals("MINUTE") || //$NON-NLS-1$
				timeIntervalType.getLabel().equals("SECOND") ) //$NON-NLS-1$
		{
			properties.addProperty("stemdp.numOfDaysPerWeek", properties.getProperty("timeInterval.numOfDayPerWeek") ); //$NON-NLS-1$ //$NON-NLS-2$
			properties.addProperty("stemdp.startDayOfWeek", weekType ); //$NON-NLS-1$
			properties.addProperty("stemdp.numOfHoursPerDay", properties.getProperty("timeInterval.numOfHourPerDay") ); //$NON-NLS-1$ //$NON-NLS-2$

			CFEnum dayBegins = (CFEnum) properties.getProperty("timeInterval.dayBegins"); //$NON-NLS-1$
			
			// the first two characters of the label are the start hour
			if (dayBegins != null)
			{
				// For example, a label starting with "08" gives Integer.valueOf("08") = 8.
				properties.addProperty("stemdp.startHourOfDay", Integer.valueOf(dayBegins.getLabel().substring(0, 2) ) ); //$NON-NLS-1$
			}

			if (timeIntervalType.getLabel().equals("MINUTE") || //$NON-NLS-1$
					timeIntervalType.getLabel().equals("SECOND") ) //$NON-NLS-1$
			{
				// Only MINUTE and SECOND use an increment, parsed from the enum label; for example
				// "15" becomes 15.
				CFEnum timeIncrement = (CFEnum) properties.getProperty("timeInterval.timeIncrement" ); //$NON-NLS-1$
				properties.addProperty("stemdp.timeIncrement", Integer.valueOf(timeIncrement.getLabel() ) ); //$NON-NLS-1$
			}
		}
	}
	
	
	public static void createNewFieldNames(DataModel inputDataModel, ExtensionObject extensionObject)
	{
		// Both generated names use the "$STP" prefix: the time index becomes "$STP-TimeIndex" and
		// the new datetime field becomes "$STP-" followed by the time field's name, each bumped by
		// createNewFieldName if taken.
		String prefix = "$STP"; //$NON-NLS-1$
		String newTimeIndexFieldBaseName = "TimeIndex"; //$NON-NLS-1$
		String newTimeIndexFieldName = createNewFieldName(inputDataModel, prefix, newTimeIndexFieldBaseName);
		extensionObject.setProperty("newFields.timeIndexField", newTimeIndexFieldName); //$NON-NLS-1$
		
		String dateTimeField = (String) extensionObject.getProperty("regularData.timeField"); //$NON-NLS-1$
		String newDateTimeName = createNewFieldName(inputDataModel, prefix, dateTimeField);
		extensionObject.setProperty("timeInterval.newDateTimeField", newDateTimeName); //$NON-NLS-1$ 
	}
	public static String createNewFieldName(DataModel inputDataModel, String prefix, String baseName)
	{
		// Tries prefix + "-" + baseName first and then numbers the prefix from 1 up. For example,
		// if "$STP-TimeIndex" and "$STP1-TimeIndex" already exist, the result is
		// "$STP2-TimeIndex". Only names in inputDataModel are checked.
		String newFieldName = prefix + "-" + baseName; //$NON-NLS-1$
		int i=1;
		while(inputDataModel.containsField(newFieldName))
		{
			newFieldName = prefix + i + "-" + baseName; //$NON-NLS-1$
			i++;
		}
		return newFieldName;
	}
	
	/**
	 * Reproject the given field to the coordinate system outCSName
	 * @param program
	 * @param input
	 * @param fieldName
	 * @param outCSName
	 * @return
	 */
	public static AslFunction createReprojectionAsl(AslProgram program, AslFunction input, String fieldName, String outCSName)
	{
		// The config holds a single reprojection entry for fieldName, with the target coordinate
		// system given by name in outSR, and type "part".
		JSONObject config = new JSONObject();
		config.put("type", "part"); //$NON-NLS-1$
		JSONArray reprojectionFields = new JSONArray();
			JSONObject reprojectionField = new JSONObject();
			reprojectionField.put("name", fieldName); //$NON-NLS-1$
			JSONObject outSR = new JSONObject();
				outSR.put("csName", outCSName); //$NON-NLS-1$
			reprojectionField.put("outSR", outSR); //$NON-NLS-1$
		reprojectionFields.add(reprojectionField);
		config.put("reprojectionFields", reprojectionFields); //$NON-NLS-1$
		return program.createAslFunction("reprojection", config, input);
	}
}
