/*
 * Defines fixed label sets as nested CFEnum subclasses: aggregation functions, time interval
 * units, weekdays, months and spatial covariance matrix methods. Each nested class numbers its
 * constants with a private static counter that it passes to the CFEnum constructor in declaration
 * order. Each one collects its constants in a VALUES array and turns a label string back into a
 * constant by scanning that array, returning null when no label matches. AggrFunctions also groups
 * its constants into continuous, discrete and flag subsets and has a membership check for each
 * subset.
 */
package com.obvezo.stp.common;

import com.obvezo.framework.common.core.CFEnum;

public class EnumTypes {
    
    public static class AggrFunctions extends CFEnum 
    {		
            /**
             * The counter must stay above the constants, because static initializers run in
             * textual order and each constructor reads it. Starting at 0, SUM gets ordinal 0 and
             * FIAF gets 9.
             */
            private static int count = 0;
            
            public static final AggrFunctions SUM = new AggrFunctions("Sum");
    		public static final AggrFunctions MEAN = new AggrFunctions("Mean");
    		public static final AggrFunctions MIN = new AggrFunctions("Min");
    		public static final AggrFunctions MAX = new AggrFunctions("Max");
    		public static final AggrFunctions MEDIAN = new AggrFunctions("Median");
    		public static final AggrFunctions FIRST_QUARTILE = new AggrFunctions("1stQuartile");
    		public static final AggrFunctions THIRD_QUARTILE = new AggrFunctions("3rdQuartile");
    		public static final AggrFunctions MODE = new AggrFunctions("Mode");
    		public static final AggrFunctions TIAT = new AggrFunctions("TrueIfAnyTrue");
    		public static final AggrFunctions FIAF = new AggrFunctions("FalseIfAnyFalse");
    		/**
    		 * valueOf only finds labels that are listed here, so a new constant must also be added
    		 * to this array or its label will resolve to null.
    		 */
    		public static final AggrFunctions[] VALUES = { SUM, MEAN, MIN, MAX, MEDIAN, FIRST_QUARTILE, THIRD_QUARTILE, MODE 
    		                                               ,TIAT, FIAF};
    		public static final AggrFunctions[] CONTINUOUS_VALUES = { SUM, MEAN, MIN, MAX, MEDIAN, FIRST_QUARTILE, THIRD_QUARTILE};
    		/**
    		 * MIN and MAX are in both CONTINUOUS_VALUES and DISCRETE_VALUES, so
    		 * isValidContinuousFun and isValidDiscreteFun both return true for them. MODE passes
    		 * only the discrete check.
    		 */
    		public static final AggrFunctions[] DISCRETE_VALUES = { MODE, MIN, MAX};
    		public static final AggrFunctions[] FLAG_VALUES = { TIAT, FIAF};
    		
    		/**
    		 * Scans FLAG_VALUES with equals, so only TIAT and FIAF return true. Every other
    		 * constant falls through to false.
    		 */
    		public static boolean isValidFlagFun(AggrFunctions aggrFun)
    		{
    		    for (int i = 0; i < FLAG_VALUES.length; i++) {
                    if(FLAG_VALUES[i].equals( aggrFun ) )
                        return true;
                }
    		    return false;
    		}
    		
            /**
             * Same scan over CONTINUOUS_VALUES. For example, MEDIAN returns true, and MODE, TIAT
             * and FIAF return false.
             */
            public static boolean isValidContinuousFun(AggrFunctions aggrFun)
            {
                for (int i = 0; i < CONTINUOUS_VALUES.length; i++) {
                    if(CONTINUOUS_VALUES[i].equals( aggrFun ) )
                        return true;
                }
                return false;
            }
            
            /**
             * Same scan over DISCRETE_VALUES, which accepts only MODE, MIN and MAX.
             */
            public static boolean isValidDiscreteFun(AggrFunctions aggrFun)
            {
                for (int i = 0; i < DISCRETE_VALUES.length; i++) {
                    if(DISCRETE_VALUES[i].equals( aggrFun ) )
                        return true;
                }
                return false;
            }
    		
    		/**
    		 * Hands the current counter to CFEnum as the ordinal and then advances it, so ordinals
    		 * follow the order in which the constants are declared.
    		 */
    		private AggrFunctions( String label )
            {
                super( count, label );
                count++;
            }
    		
    	    /**
    	     * Compares labels with String.equals, so matching is exact and case-sensitive: "Mean"
    	     * gives MEAN, but "mean" gives null. Callers must handle the null result.
    	     */
    	    public static AggrFunctions valueOf( String label )
    	    {
    	        for (int i = 0; i < VALUES.length; i++) {
                    if( VALUES[i].getLabel().equals( label ) )
                        return VALUES[i];   
                }
    	        return null;
    	    }
    	    //valueOf()
    }

    /**
     * Nine units with ordinals 0 for YEAR through 8 for PERIOD, following the same counter pattern
     * as AggrFunctions.
     */
    public static class TimeIntervalTypes extends CFEnum {
        
        private static int count = 0;
        public static final TimeIntervalTypes YEAR = new TimeIntervalTypes("YEAR");
        public static final TimeIntervalTypes QUARTER = new TimeIntervalTypes("QUARTER");
        public static final TimeIntervalTypes MONTH = new TimeIntervalTypes("MONTH");
        public static final TimeIntervalTypes WEEK = new TimeIntervalTypes("WEEK");
        public static final TimeIntervalTypes DAY = new TimeIntervalTypes("DAY");
        public static final TimeIntervalTypes HOUR = new TimeIntervalTypes("HOUR");
        public static final TimeIntervalTypes MINUTE = new TimeIntervalTypes("MINUTE");
        public static final TimeIntervalTypes SECOND = new TimeIntervalTypes("SECOND");
        public static final TimeIntervalTypes PERIOD = new TimeIntervalTypes("PERIOD");
        
        public static final TimeIntervalTypes[] VALUES = { YEAR, QUARTER, MONTH, WEEK, DAY, HOUR, MINUTE, SECOND, PERIOD};

        private TimeIntervalTypes( String label )
        {
            super( count, label );
            count++;
        }

        /**
         * The labels are upper case, so "MONTH" resolves to MONTH while "Month" returns null.
         */
        public static TimeIntervalTypes valueOf( String label )
        {
            for (int i = 0; i < VALUES.length; i++) {
                if( VALUES[i].getLabel().equals( label ) )
                {
                    return VALUES[i];
                }
            }
            return null;
        }// valueOf()
    }// class TimeIntervalTypes

    public static class WeekTypes extends CFEnum {
        
        /**
         * Starts at 1, so Sunday gets ordinal 1 and Saturday 7. If this line moved below the
         * constants, they would be numbered from the default 0 and the counter would only then be
         * set to 1.
         */
        private static int count = 1;
        
        public static final WeekTypes Sunday = new WeekTypes("SUNDAY");
        public static final WeekTypes Monday = new WeekTypes("MONDAY");
        public static final WeekTypes Tuesday = new WeekTypes("TUESDAY"); 
        public static final WeekTypes Wednesday = new WeekTypes("WEDNESDAY"); 
        public static final WeekTypes Thursday = new WeekTypes("THURSDAY"); 
        public static final WeekTypes Friday = new WeekTypes("FRIDAY"); 
        public static final WeekTypes Saturday = new WeekTypes("SATURDAY");
        public static final WeekTypes[] VALUES = { Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday};

        private WeekTypes( String label )
        {
            super( count, label );
            count++;
        }

        /**
         * The labels are the upper-case day names such as "SUNDAY", not the mixed-case field
         * names, so "Sunday" returns null.
         */
        public static WeekTypes valueOf( String label )
        {
            for (int i = 0; i < VALUES.length; i++) {
                if( VALUES[i].getLabel().equals( label ) )
                {
                    return VALUES[i];
                }
            }
            return null;
        }// valueOf()
    }// class WeekTypes

    public static class MonthTypes extends CFEnum {
        
        /**
         * Starts at 1, so JANUARY gets ordinal 1 and DECEMBER 12. Labels are capitalized, as in
         * "January".
         */
        private static int count = 1;

        public static final MonthTypes JANUARY = new MonthTypes("January");
        public static final MonthTypes FEBRUARY = new MonthTypes("February");
        public static final MonthTypes MARCH = new MonthTypes("March");
        public static final MonthTypes APRIL = new MonthTypes("April");
        public static final MonthTypes MAY = new MonthTypes("May");
        public static final MonthTypes JUNE = new MonthTypes("June");
        public static final MonthTypes JULY = new MonthTypes("July");
        public static final MonthTypes AUGUST = new MonthTypes("August");
        public static final MonthTypes SEPTEMBER = new MonthTypes("September");
        public static final MonthTypes OCTOBER = new MonthTypes("October");
        public static final MonthTypes NOVEMBER = new MonthTypes("November");
        public static final MonthTypes DECEMBER = new MonthTypes("December");
        
        public static final MonthTypes[] VALUES = { JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER
            ,NOVEMBER, DECEMBER};

        private MonthTypes( String label )
        {
            super( count, label );
            count++;
        }

        public static MonthTypes valueOf( String label )
        {
            for (int i = 0; i < VALUES.length; i++) {
                if( VALUES[i].getLabel().equals( label ) )
                {
                    return VALUES[i];
                }
            }
            return null;
        }// valueOf();
    }// class MonthTypes
    
    public static class SpatialCovarianceMatrixMethod extends CFEnum {
        
        /**
         * The two constants get ordinals 0 and 1. Their labels equal the
         * PropertyKey.VARIOGRAM_BASED and PropertyKey.EOF_BASED strings.
         */
        private static int count = 0;

        public static final SpatialCovarianceMatrixMethod VARIOGRAM_BASED = new SpatialCovarianceMatrixMethod("VARIOGRAM_BASED");
        public static final SpatialCovarianceMatrixMethod EOF_BASED = new SpatialCovarianceMatrixMethod("EOF_BASED");
        public static final SpatialCovarianceMatrixMethod[] VALUES = { VARIOGRAM_BASED, EOF_BASED };

        private SpatialCovarianceMatrixMethod( String label )
        {
            super( count, label );
            count++;
        }

        /**
         * Returns null for any label other than "VARIOGRAM_BASED" or "EOF_BASED".
         */
        public static SpatialCovarianceMatrixMethod valueOf( String label )
        {
            for (int i = 0; i < VALUES.length; i++) {
                if( VALUES[i].getLabel().equals( label ) )
                {
                    return VALUES[i];
                }
            }
            return null;
        }// valueOf();
    }
}// class EnumTypes
