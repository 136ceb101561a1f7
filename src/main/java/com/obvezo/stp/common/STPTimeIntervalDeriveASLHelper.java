/*
 * Fills the fields inherited from DeriveASLHelper with time-interval settings before a date-time
 * field is derived. It reads the time field name and its storage, the interval type, the quarter
 * and week start, the new field name and the minute-or-second increment from the properties and
 * the data model.
 */
package com.obvezo.stp.common;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.data.DataModel;

public class STPTimeIntervalDeriveASLHelper extends DeriveASLHelper
{
    @Override
    public void initRequiredValues( DefaultProperties allProperties, DataModel dataModel )
    {
        // Data & DateTime Field Information
        dateTimeFieldName = (String) allProperties.getProperty(PropertyKey.STEMDP_TIME_FIELD);
        // The time field must exist in the data model, or getField's result is dereferenced here.
        datetimeFieldStorage = dataModel.getField(dateTimeFieldName).getFieldStorage();

        // Time Interval & QuarterStart & WeekStart Information
        timeIntervalType = (CFEnum) allProperties.getProperty(PropertyKey.TIME_INTERVAL);
        quarterBegin = (CFEnum) allProperties.getProperty(PropertyKey.TIME_INTERVAL_QUARTER_BEGIN);
        weekBegin = (CFEnum) allProperties.getProperty(PropertyKey.TIME_INTERVAL_WEEK_BEGIN);
        newDeriveDateTimeFieldName = (String) allProperties.getProperty(PropertyKey.TIME_INTERVAL_NEW_TIME_FIELD);

        CFEnum timeIncrement = (CFEnum) allProperties.getProperty(PropertyKey.TIME_INTERVAL_TIME_INCREMENT);
        // The increment's label is parsed as a number. For example, a label of "15" gives 15, and
        // a non-numeric label throws NumberFormatException.
        minuteOrSecondInterval = Integer.valueOf(timeIncrement.getLabel());
    }
}
