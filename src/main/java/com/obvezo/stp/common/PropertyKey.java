/*
 * Collects string constants that serve as property keys, plus a few fixed property values, shared
 * by the helpers in this package. Several keys are built by joining a prefix constant to a suffix,
 * so a prefix determines the final key string. Some values must line up with labels elsewhere: the
 * aggregation type names and the covariance method names equal the labels defined in EnumTypes.
 */
package com.obvezo.stp.common;

public class PropertyKey {
    /**
     * STPTimeIntervalAggrASLHelper compares this property's value with Boolean.TRUE by reference
     * to choose which time field becomes the first aggregation key.
     */
    public static final String MODELER_HAS_TIME_INDEX = "modeler.hasTimeIndex";
    
    /**
     * STPTimeIntervalAggrASLHelper reads the same "geoField" string as a literal rather than
     * through this constant.
     */
    public static final String GEO_FIELD = "geoField";
    public static final String COORDINATE_SYSTEM = "coordinateSystem";
    
    /**
     * Keys joined to this prefix start with "stemdp.". For example, STEMDP_TIME_INCREMENT is
     * "stemdp.timeIncrement".
     */
    public static final String STEMDP_TAG = "stemdp.";
    
    public static final String STEMDP_COORDINATE_TYPE = STEMDP_TAG + "coordinateType";
    public static final String STEMDP_TIME_INCREMENT = STEMDP_TAG + "timeIncrement";
    
    /**
     * Keys built from this prefix are not under "stemdp.". STEMDP_TIME_FIELD resolves to
     * "regularData.timeField", which both time-interval helpers read.
     */
    public static final String STEMDP_REGULARDATA_TAG = "regularData.";
    public static final String STEMDP_REGULAR_TARGET_FIELD = STEMDP_REGULARDATA_TAG + "targetField";
    public static final String STEMDP_TIME_FIELD = STEMDP_REGULARDATA_TAG + "timeField";
    public static final String STEMDP_COORDINATES_FIELD_LIST = STEMDP_REGULARDATA_TAG + "coordinatesFieldList";
    public static final String STEMDP_INPUT_FIELD_LIST = STEMDP_REGULARDATA_TAG + "inputFieldList";
    
    public static final String STEMDP_NEWFIELDS_TAG = "newFields.";
    public static final String STEMDP_NEW_TIME_INDEX_FIELD = STEMDP_NEWFIELDS_TAG + "timeIndexField";
    /**
     * This key uses STEMDP_TAG, not the new-fields prefix above it, so its value is
     * "stemdp.inputInterval".
     */
    public static final String STEMDP_TEMPORALCONFIG_DATETIMEUNIT =STEMDP_TAG + "inputInterval";
    
    // STP properties
    public static final String STP_TARGET_FIELD = "stp.targetField";
    public static final String STP_LOCATION_FIELD_LIST = "stp.locationFieldList";
    public static final String STP_INPUT_FIELD_LIST = "stp.inputFieldList";
    public static final String STP_TIME_INDEX_FIELD = "stp.timeIndexField";
    public static final String STP_MISSING_RECORD_RATIO = "stp.missingRecordsRatio";
    public static final String STP_SPATIAL_COVARIANCE_MATRIX_METHOD = "stp.spatialCovarianceMaxtrixMethod";
    public static final String STP_VARIOGRAM_MODEL_ORDER = "stp.variogramModelOrder";
    /**
     * These two are property values, not keys, and they equal the SpatialCovarianceMatrixMethod
     * labels.
     */
    public static final String VARIOGRAM_BASED = "VARIOGRAM_BASED";
    public static final String EOF_BASED = "EOF_BASED";
    
    public static final String OUTPUT_LOCATION_LABEL = "output.locationLabel";
    public static final String CUSTOMIZE_FUTURE_TIME_STEPS = "customizeFutureTimeSteps";
    public static final String FUTURE_TIME_STEPS = "futureTimeSteps";
    public static final String CUSTOMIZE_CONFIDENCE_LEVEL = "customizeConfidenceLevel";
    public static final String CONFIDENCE_LEVEL = "confidenceLevel";
    
    /**
     * STPTimeIntervalDeriveASLHelper casts the values of the four timeInterval keys below to
     * CFEnum and parses the label of the time-increment value as an integer.
     */
    public static final String TIME_INTERVAL = "timeInterval";
    public static final String TIME_INTERVAL_QUARTER_BEGIN = "timeInterval.quarterBegins";
    public static final String TIME_INTERVAL_WEEK_BEGIN = "timeInterval.weekBegins";
    public static final String TIME_INTERVAL_TIME_INCREMENT = "timeInterval.timeIncrement";
    public static final String NEW_CREATED_FIELD_PREFIX = "$STP";
    public static final String NEW_STEMDP_TIME_INDEX_FIELD = "TimeIndex";
    public static final String TIME_INTERVAL_NEW_TIME_FIELD = "timeInterval.newDateTimeField";
    public static final String IS_DATA_MATCH_TIME_INTERVAL = "isDataMatchTimeInterval";
   
    /**
     * STPTimeIntervalAggrASLHelper reads these three defaults, casts them to CFEnum and uses their
     * labels as the aggregate operations for continuous, discrete and flag fields.
     */
    public static final String DEFAULT_AGGR_RANGE_FUNCTION = "aggrRange";
    public static final String DEFAULT_AGGR_SET_FUNCTION = "aggrSet";
    public static final String DEFAULT_AGGR_FLAG_FUNCTION = "aggrFlag";
    public static final String AGGR_FIELDS_TABLE = "aggrFields";
    public static final String AGGR_OUTPUT_FIELD_NAMES = "aggrOutputFieldNames";
    /**
     * These strings equal the AggrFunctions labels, except "First" and "Last", which have no
     * AggrFunctions constant, so AggrFunctions.valueOf returns null for them.
     */
    public static final String AGGR_TYPE_SUM = "Sum";
    public static final String AGGR_TYPE_MEAN = "Mean";
    public static final String AGGR_TYPE_MIN = "Min";
    public static final String AGGR_TYPE_MAX = "Max";
    public static final String AGGR_TYPE_MEDIAN = "Median";
    public static final String AGGR_TYPE_FIRST_QUARTILE = "1stQuartile";
    public static final String AGGR_TYPE_THIRD_QUARTILE = "3rdQuartile";
    public static final String AGGR_TYPE_MODE = "Mode";
    public static final String AGGR_TYPE_FIRST="First";
    public static final String AGGR_TYPE_LAST="Last";
    public static final String AGGR_TYPE_TRUEIF="TrueIfAnyTrue";
    public static final String AGGR_TYPE_FALSEIF="FalseIfAnyFalse";
    
    /**
     * Aggregate Time Interval Node properties
     */
    public static final String AS_TI_TIMEFIELD = "astimeinterval.timeField";
    public static final String AS_TI_DIMENSION_FIELDLIST = "astimeinterval.dimensionFieldList";
    public static final String AS_TI_AGGR_FIELDLIST = "astimeinterval.aggrFieldList";
    public static final String AS_TI_INTERVAL_INTEGER = "astimeinterval.Integer";
    public static final String AS_TI_INTERVAL_START_PERIOD = "astimeinterval.startPeriod";
    public static final String AS_TI_INTERVAL_TIMESTAMPS = "astimeinterval.Timestamps";
    public static final String AS_TI_INTERVAL_DATE = "astimeinterval.Date";
    public static final String AS_TI_INTERVAL_TIME = "astimeinterval.Time";
    public static final String AS_TI_INTERVAL_QUARTERBEGIN = "astimeinterval.quarterBegins";
    public static final String AS_TI_INTERVAL_WEEKBEGIN = "astimeinterval.weekBegins";
    public static final String AS_TI_INTERVAL_DATE_BASELINE = "astimeinterval.week.dateBaseLine";
    public static final String AS_TI_INTERVAL_MINUTE_INTERVAL = "astimeinterval.minuteInterval";
    public static final String AS_TI_INTERVAL_SECOND_INTERVAL = "astimeinterval.secondInterval";
    
    /** Aggregate operations for Aggregate Time Interval Node  */
    public static final String AS_TI_AGGR_RANGE_FUNCTION = "astimeinterval.aggrRange";
    public static final String AS_TI_AGGR_SET_FUNCTION = "astimeinterval.aggrSet";
    public static final String AS_TI_AGGR_FLAG_FUNCTION = "astimeinterval.aggrFlag";
    
    /**
     * These hold the same strings as AGGR_FIELDS_TABLE and AGGR_OUTPUT_FIELD_NAMES, without the
     * "astimeinterval." prefix the neighbouring keys carry, so both names address one property.
     */
    public static final String AS_TI_AGGR_FIELDS_TABLE = "aggrFields";
    public static final String AS_TI_AGGR_OUTPUT_FIELD_NAMES = "aggrOutputFieldNames";
    
    public static final String AS_TI_NEW_TIME_FIELD_EXT = "astimeinterval.newFieldNameExtension";
    public static final String AS_TI_IS_PREFIX = "astimeinterval.nameExtensionIsPrefix";
    
}
