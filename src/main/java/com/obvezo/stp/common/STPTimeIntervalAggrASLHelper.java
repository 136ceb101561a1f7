/*
 * Supplies the settings that AggrgateASLHelper asks for when aggregating spatio-temporal data by
 * time interval, all read from a Properties bag. The grouping keys are a time field followed by
 * the location field. The aggregated fields are the target, an optional location label and the
 * input fields. The default operation for each measurement type is the label of a CFEnum stored
 * under the default aggregation keys.
 */
package com.obvezo.stp.common;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STPTimeIntervalAggrASLHelper extends AggrgateASLHelper
{
    @Override
    protected List<String> getAggregateKeys( Properties properties )
    {
        List<String> aggregateKeys = new ArrayList<String>();
        
        //time field
        if(properties.getProperty(PropertyKey.MODELER_HAS_TIME_INDEX) == Boolean.TRUE) {
            // This key is a literal with no matching PropertyKey constant.
            aggregateKeys.add((String) properties.getProperty("modeler.timeIndexField")); 
        }else {         
            aggregateKeys.add((String) properties.getProperty(PropertyKey.STEMDP_TIME_FIELD)); 
        }
        
        //location field
        String location = (String) properties.getProperty("geoField");
        // The location is added second even when it is null, so the list always holds two entries,
        // with the time field first.
        aggregateKeys.add(location);

        return aggregateKeys;
    }
    
    @Override
    protected List<String> getAggregateFields( DataModel dataModel, Properties properties, boolean isScoring ) 
    {
        List<String> aggregateFields = new ArrayList<String>();
        List<String> inputFields = (List<String>)properties.getProperty( PropertyKey.STP_INPUT_FIELD_LIST );
        String targetField = (String) properties.getProperty( PropertyKey.STP_TARGET_FIELD );
        // When not scoring, the target is always included, and the location label only if it is
        // set and the data model has it. When scoring, the target is included only if the data
        // model contains it.
        if ( !isScoring )
        {
            aggregateFields.add( targetField );
            String locationLabelField = (String) properties.getProperty( PropertyKey.OUTPUT_LOCATION_LABEL );
            if ( locationLabelField != null && dataModel.containsField( locationLabelField ) )
            {
                aggregateFields.add( locationLabelField );
            }
        }
        else
        {
            if ( dataModel.containsField( targetField ) )
            {
                aggregateFields.add( targetField );
            }
        }
        // Input fields come last. addAll requires the input field list property to be set,
        // otherwise it throws NullPointerException.
        aggregateFields.addAll( inputFields );
        
        return aggregateFields;
    }

    @Override
    protected Map<MeasurementType, String> getDefaultAggregateOps( Properties properties ) 
    {
        Map<MeasurementType, String> aggregateOps = new HashMap<MeasurementType, String>();
        
        CFEnum aggrRange = (CFEnum)properties.getProperty( PropertyKey.DEFAULT_AGGR_RANGE_FUNCTION );
        CFEnum aggrSet = (CFEnum)properties.getProperty( PropertyKey.DEFAULT_AGGR_SET_FUNCTION );
        CFEnum aggrFlag = (CFEnum)properties.getProperty( PropertyKey.DEFAULT_AGGR_FLAG_FUNCTION );
        
        // Each default becomes its enum's label. For example, if aggrRange is AggrFunctions.MEAN,
        // continuous maps to "Mean". All three properties must be set, or getLabel is called on
        // null.
        aggregateOps.put( MeasurementType.continuous , aggrRange.getLabel() );
        aggregateOps.put( MeasurementType.flag , aggrFlag.getLabel() );
        aggregateOps.put( MeasurementType.discrete , aggrSet.getLabel() );
        
        return aggregateOps;
    }

}
