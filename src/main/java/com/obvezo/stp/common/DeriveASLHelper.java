/*
 * Turns the settings held in the protected fields into ASL derive steps that produce a new
 * date/time field, plus helpers that map a flag field to 1/0 and back. A subclass fills the fields
 * through initRequiredValues, and createDeriveAsl then picks a builder by interval type. Quarter
 * and week each chain two derive steps, a helper field and then the result. Period scales a
 * numeric index, and every other interval rebuilds the value from the components it keeps, with
 * the rest reset to defaults. Each builder wraps the incoming AslFunction and returns the new head
 * of the chain.
 */
package com.obvezo.stp.common;

import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.StorageType;
import com.spss.ae.aslhelpers.AslExpression;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;
import com.spss.ae.aslhelpers.impl.AslExpressionConditional;
import com.spss.ae.aslhelpers.impl.AslExpressionFieldReference;
import com.spss.ae.aslhelpers.impl.AslExpressionLiteral;
import com.spss.ae.aslhelpers.impl.AslExpressionOperator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Builds the ASL that derives a regular date/time field for the derive node.
 */
public abstract class DeriveASLHelper {

	/**
	 * Name of the source field; every generated expression references it by this name.
	 */
	protected String dateTimeFieldName;

	/**
	 * Storage of the source field; it chooses whether results are built with date(), time() or
	 * timestamp(), and any other value makes generateAslExpression return null.
	 */
	protected StorageType datetimeFieldStorage;

	/**
	 * Its label must match a TimeIntervalTypes constant name, because generateAslExpression
	 * resolves it with valueOf, which throws IllegalArgumentException otherwise.
	 */
	protected CFEnum timeIntervalType;
	
	/**
	 * Its label is resolved with MonthTypes.valueOf in createQuarterAsl, so it must name a
	 * MonthTypes constant.
	 */
	protected CFEnum quarterBegin;
	
	/**
	 * Its label is resolved with WeekTypes.valueOf in createWeekAsl.
	 */
	protected CFEnum weekBegin;

	/**
	 * Year passed to getBaseDiffInt as the start of the day difference used by the week
	 * expression.
	 */
	protected int dateBaseLine;

	/**
	 * Name given to the derived output field; updateDateTimeFieldName also writes it into the
	 * properties.
	 */
	protected String newDeriveDateTimeFieldName;

	/**
	 * Bucket size for the period interval; the source value is truncated down to a multiple of it.
	 */
	protected int periodsPerInterval;
	
	/**
	 * Bucket width for minute or second intervals; the default 1 leaves minutes and seconds
	 * unchanged.
	 */
	protected int minuteOrSecondInterval = 1;
	
	/**
	 * The fields above must hold values before createDeriveAsl runs, because timeIntervalType and
	 * datetimeFieldStorage are dereferenced without a null check.
	 */
	abstract public void initRequiredValues(DefaultProperties uiProperties,
			DataModel dataModel);
	
	/**
	 * QUARTER, WEEK and PERIOD return from their own builders, so only the remaining intervals
	 * reach the single derive step below.
	 */
	public AslFunction createDeriveAsl(AslProgram program, AslFunction input,
			AslGenerationContext context, List<Diagnostic> diagnostics) {
		
	//QUARTER
		if (timeIntervalType.equals(EnumTypes.TimeIntervalTypes.QUARTER))
			return createQuarterAsl(program, input, context, diagnostics);
	//WEEK
		else if(timeIntervalType.equals(EnumTypes.TimeIntervalTypes.WEEK))
			return createWeekAsl(program, input, context, diagnostics);
	//PERIOD
		else if(timeIntervalType.equals(EnumTypes.TimeIntervalTypes.PERIOD))
			return createPeriodAsl(program, input, context, diagnostics);
		
		// One derive step sets the output field from generateAslExpression and is chained after
		// input.
		AslFunction deriveFn = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive(newDeriveDateTimeFieldName,
						generateAslExpression(dateTimeFieldName, timeIntervalType)), input);

			return deriveFn;
	}

	/**
	 * Points the regularData.timeField property at the derived field, replacing whatever name it
	 * held.
	 */
	public void updateDateTimeFieldName(DefaultProperties uiProperties) {
		uiProperties.addProperty("regularData.timeField", newDeriveDateTimeFieldName);
	}
	
	/**
	 *	Derives the first day of the quarter containing the date, where quarters
	 *	start at the configured quarter begin month.
	 *	
	 *	for something like below start month equal quarter2
	 *	 1   2   3   4   5   6   7   8   9   10  11  12
	 *	q4  q1  q1  q1  q2  q2  q2  q3  q3  q3  q4  q4
	 *  
	 *	offset = ((month - quarter_begin) % 3 + 3) % 3
	 *	quarter_month = month - offset
	 *	
	 *	If quarter_month is below 1 the quarter started in the previous year,
	 *	so the result uses (year - 1) and (quarter_month + 12).
	 *  
	 * @param program
	 * @param input
	 * @param context
	 * @param diagnostics
	 */
	public AslFunction createQuarterAsl(AslProgram program, AslFunction input,
			AslGenerationContext context, List<Diagnostic> diagnostics) {
		
		EnumTypes.MonthTypes type = EnumTypes.MonthTypes.valueOf(quarterBegin.getLabel());
		int startQuarter = type.getCode();
		
		//1. month(startMonthOfQuarter)
		AslExpressionLiteral startQuarterValue =
				new AslExpressionLiteral(startQuarter); 

		// date-time-field reference
		AslExpressionFieldReference dateField =
				new AslExpressionFieldReference(dateTimeFieldName);
		// The month() and year() expressions are reused by several parent operators below, so each
		// use embeds the same subexpression.
		AslExpression actualMonth = new AslExpressionOperator("month(%s)", dateField);

		AslExpression actualYear = new AslExpressionOperator("year(%s)", dateField);
		
		AslExpressionLiteral three = new AslExpressionLiteral(3);
		
		//2. ((month - startMonthOfQuarter) % 3 + 3) % 3
		AslExpression modValue = new AslExpressionOperator("(%s %% %s)",
				new AslExpressionOperator("(%s - %s)",
						actualMonth,
						startQuarterValue),
						three 
						);
		
		// Adding 3 before the second remainder keeps the offset in 0..2 even when the first
		// remainder is negative. For example, start 2 and month 1 give (1 - 2) % 3 = -1, and then
		// (-1 + 3) % 3 = 2.
		modValue = new AslExpressionOperator("(%s %% %s)",
				new AslExpressionOperator("(%s + %s)",
						modValue,
						three),
						three 
						);
		
		//3. month - (2)
		AslExpression quarterMonth = new AslExpressionOperator("(%s - %s)",
				actualMonth,
				modValue);
		
		// The quarter month is derived as its own field first so the conditional can test it by
		// name. The result derive is chained after it, so the field exists when the conditional
		// reads it.
		final String deriveQuarterMonth = "quarter__month";
		AslExpressionFieldReference deriveQuarterMonthField =
				new AslExpressionFieldReference(deriveQuarterMonth);
		// derive the first month of the quarter
		// Quarter date = date(year(dateTimeFieldName), quarter__month, 1)
		AslFunction deriveFn = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive(deriveQuarterMonth, quarterMonth),
				input);

		AslExpressionLiteral oneValue = new AslExpressionLiteral(1); 
		AslExpressionLiteral twelveValue = new AslExpressionLiteral(12); 
		
		// Used when quarter__month is below 1. With start 2 and month 1, quarter__month is 1 - 2 =
		// -1, so the result is date(year - 1, 11, 1).
		AslExpression fallbackExpr = new AslExpressionOperator("date(%s,%s,%s)",
				new AslExpressionOperator("(%s - %s)",
						actualYear,
						oneValue),
				new AslExpressionOperator("(%s + %s)",
						deriveQuarterMonthField,
						twelveValue),
				oneValue);
		
		// Normal case is the first day of the quarter month in the same year. For example, month
		// 12 with start 2 gives offset 1 and date(year, 11, 1).
		AslExpressionOperator dateExprOp = new AslExpressionOperator("date(%s,%s,%s)",
				actualYear,
				deriveQuarterMonthField,
				oneValue);
		
		// if the storage is timestamp then add the time to make them consistent
		if (datetimeFieldStorage.equals(StorageType.timestamp))
		{
			// Both branches get the same midnight time, so the conditional yields one type that
			// matches timestamp storage.
			AslExpressionLiteral timeValue = new AslExpressionLiteral(0); 
			
			AslExpression arg4 = new AslExpressionOperator("toInt(%s)", timeValue); 
			AslExpression arg5 = new AslExpressionOperator("toInt(%s)", timeValue); 
			AslExpression arg6 = new AslExpressionOperator("toInt(%s)", timeValue); 
			
			AslExpressionOperator defaultTime = new AslExpressionOperator("time(%s,%s,%s)",
					arg4, arg5, arg6);
			
			dateExprOp = new AslExpressionOperator("timestamp(%s,%s)",
					dateExprOp,
					defaultTime);

			fallbackExpr = new AslExpressionOperator("timestamp(%s,%s)",
					fallbackExpr,
					defaultTime);
				
		}
		
		List<AslExpressionConditional.Clause> aslClauses = new ArrayList<AslExpressionConditional.Clause>();
		// The clause also requires the comparison to be non-null; when it is null or
		// quarter__month is below 1, fallbackExpr is taken.
		AslExpressionConditional.Clause trueClause =
				createConditionClause("(%s >= %s)",
						deriveQuarterMonth,
						1,
						dateExprOp);
		aslClauses.add(trueClause);
		
		AslExpressionConditional aslExpr = new AslExpressionConditional(aslClauses, fallbackExpr);
	
		// add to the program
		deriveFn = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive(newDeriveDateTimeFieldName, aslExpr),
				deriveFn);
		// The returned derive wraps the quarter__month derive, which in turn wraps input.
		return deriveFn;
	}
	
	/**
	 * Rounds a numeric time index down to a multiple of periodsPerInterval. For example, index 17
	 * with 5 periods gives 17 / 5 = 3.4, which truncates to 3, and 3 times 5 is 15.
	 */
	private AslFunction createPeriodAsl(AslProgram program, AslFunction input,
			AslGenerationContext context, List<Diagnostic> diagnostics) {
		
		AslExpressionFieldReference timeIndexField =
				new AslExpressionFieldReference(dateTimeFieldName);
		
		AslExpressionLiteral periodsPerIntervalValue =
				new AslExpressionLiteral(periodsPerInterval); 
		
	    //  realToInt(REAL) - convert IN_FIELD to an "integer" by truncating and then converting to int 
		AslExpression newTimeIndexField = new AslExpressionOperator("realToInt(%s)",
				new AslExpressionOperator("(%s / %s)",
						new AslExpressionOperator("toReal(%s)",
								timeIndexField),
						new AslExpressionOperator("toReal(%s)",
								periodsPerIntervalValue)));
		
		// Multiplying back turns the bucket number into the first index of its bucket.
		newTimeIndexField = new AslExpressionOperator("(%s * %s)",
				newTimeIndexField,
				periodsPerIntervalValue);
				
		
		AslFunction deriveFn = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive(newDeriveDateTimeFieldName, newTimeIndexField),
				input);

		return deriveFn;
	}

	
	/**
	 * Get the number of days between the same calendar day in baseYear1 and baseYear2
	 * (plus the difference of their seconds fields).
	 * @param baseYear1
	 * @param baseYear2
	 * @param mode not used
	 * @return
	 */
	private long getBaseDiffInt(int baseYear1, int baseYear2, int mode){
		
		// GregorianCalendar months are zero-based, so month index 1 is February here; both
		// calendars use the same month and day.
		GregorianCalendar c1 = new GregorianCalendar(baseYear1, 1, 1);
		GregorianCalendar c2 = new GregorianCalendar(baseYear2, 1, 1);
		
		// The same constant is subtracted from both values, so it cancels in the final difference.
		double daysOfC1 = julian(c1)-2440588;
		double daysOfC2 = julian(c2)-2440588;
		
		// Both calendars were built without a time part, so SECOND is 0 and these sums equal the
		// day counts.
		double secondsOfC1 = daysOfC1 + c1.get(Calendar.SECOND);
		double secondsOfC2 = daysOfC2 + c2.get(Calendar.SECOND);
		
		// The result is the day count from baseYear1 to baseYear2, for example 25567 for 1900 to
		// 1970, and it is negative when baseYear1 is later.
		return (long)(secondsOfC2 - secondsOfC1);
		
	}
	
	
	/**
	 * Julian day number
	 * @param date
	 * @return
	 */
	private int julian(GregorianCalendar date) {
		// MONTH is used as Calendar returns it, which is zero-based.
		int Y = date.get(Calendar.YEAR);
		int M = date.get(Calendar.MONTH);
		int D = date.get(Calendar.DAY_OF_MONTH);
		// All steps use integer division, which truncates, and g applies the Gregorian century
		// correction. For Y 1900 with M 1, Yc is 6615 and g is 12; for 1970, Yc is 6685 and g is
		// 13.
		int Yc = Y + 4716 - (14 - M) / 12;
		int Mc = (M + 9) % 12;
		int Dc = D - 1;
		int c = 1461 * Yc / 4;
		int d = (153 * Mc + 2) / 5;
		int g = 3 * ((Yc + 184) / 100) / 4 - 38;
		int J = c + d + Dc - 1401 - g;
		return J;
	}
	
	
	/**
	 * Derives the week date by going back ((day_of_week - week_start_day) % 7 + 7) % 7 days
	 * from the date of the date/time field, to the start of its own week.
	 * @param program
	 * @param input
	 * @param context
	 * @param diagnostics
	 */
	private AslFunction createWeekAsl(AslProgram program, AslFunction input,
			AslGenerationContext context, List<Diagnostic> diagnostics) {
		
		// Week start day taken from the configured week begin
		EnumTypes.WeekTypes type = EnumTypes.WeekTypes.valueOf(weekBegin.getLabel());
		// dayOfWeek of the field must use the same numbering as this code for the offset below to
		// land on the start day.
		int weekStartDay = type.getCode();
		
		//1. weekStartDayValue
		AslExpressionLiteral weekStartDayValue =
				new AslExpressionLiteral(weekStartDay); 

		// Date-time-field reference
		AslExpressionFieldReference dateField =
				new AslExpressionFieldReference(dateTimeFieldName);
		
		// day of week of the date field
		AslExpression actualWeekday = new AslExpressionOperator("dayOfWeek(%s)", dateField);
		
		//2. the days back to the week start, never positive: Sunday goes back to Monday's week
		AslExpression dayOffset = new AslExpressionOperator("(0 - (((%s - %s) %% 7 + 7) %% 7))",
				actualWeekday,
				weekStartDayValue);
		
		
		// For example, weekday 3 with start 1 gives offset -2, and weekday 1 with start 3 gives
		// ((1 - 3) % 7 + 7) % 7 = 5, so -5. The offset lies in -6..0 and is stored as day_offset
		// so the week expression can reference it.
		AslFunction deriveFn = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive("day_offset", dayOffset),
				input);

		// getBaseDiffInt does not read the mode argument 5; daysDiff is the day count from
		// dateBaseLine to 1970.
		long daysDiff = getBaseDiffInt(dateBaseLine, 1970, 5);
		
		//(dateInDays(date) + dateDiff + dayOffset) * 86400
		AslExpression weekExpr =  new AslExpressionOperator("(%s * %s)", 
				new AslExpressionOperator("(%s + %s)", 
						new AslExpressionOperator("(%s + %s)", 
								new AslExpressionOperator("dateInDays(%s)",dateField),
								new AslExpressionLiteral(daysDiff)),
								new AslExpressionFieldReference("day_offset")
								),
				new AslExpressionLiteral(86400)
				);
				
		
		//convert back to days, remove the base difference and then convert to the date.
		 AslExpression weekTemp  = new AslExpressionOperator("(1.0*%s)", weekExpr);
		 
			 // The 1.0 factor and the 86400.0 divisor make this division real. Because daysDiff is
			 // added and then subtracted, and 86400 is multiplied and then divided, the value
			 // given to date() equals dateInDays(field) + day_offset.
			 weekTemp = new AslExpressionOperator("(%s / %s)", weekTemp, 
					 new AslExpressionLiteral(86400.d));
		 
		 weekTemp =  new AslExpressionOperator("(%s - %s)", 
				 weekTemp, 
				 new AslExpressionLiteral(daysDiff));
		 
		 
		 // date() receives a single real day count here rather than year, month and day.
		 weekExpr  = new AslExpressionOperator("date(%s)", weekTemp );
				 
		 
		 // As in the quarter case, timestamp storage gets a midnight time attached so the result
		 // type matches the source.
		 if (datetimeFieldStorage.equals(StorageType.timestamp))
		 {
		 	AslExpressionLiteral timeValue = new AslExpressionLiteral(0); 
		 	
		 	AslExpression arg4 = new AslExpressionOperator("toInt(%s)", timeValue); 
		 	AslExpression arg5 = new AslExpressionOperator("toInt(%s)", timeValue); 
		 	AslExpression arg6 = new AslExpressionOperator("toInt(%s)", timeValue); 
		 	
		 	AslExpressionOperator defaultTime = new AslExpressionOperator("time(%s,%s,%s)",
		 			arg4, arg5, arg6);
		 	 	
		 	weekExpr = new AslExpressionOperator("timestamp(%s,%s)", 
		 				 weekExpr,
		 				 defaultTime);
		 			
		 }
		 
			// add to the program
			deriveFn = program.createAslFunctionDeriveFields(
					program.createAslFieldDerive(newDeriveDateTimeFieldName, weekExpr),
					deriveFn);
		// The week field derive wraps the day_offset derive, which wraps input.
		return deriveFn;
	}
	
	/**
	 * Map each timeIntervalType to correct field
	 * @param datetimeField
	 * @param timeIntervalType
	 * @return
	 */
	private AslExpression generateAslExpression(String datetimeField, 
			CFEnum timeIntervalType) {
		
		// Each argument starts at a default of year 1900, month 1, day 1 and time 0, and is
		// replaced below by the field's own component only when the interval keeps it.
		AslExpressionFieldReference field = new AslExpressionFieldReference(datetimeField);
		
		AslExpressionLiteral yearValue = new AslExpressionLiteral(1900); 
		AslExpressionLiteral dateValue = new AslExpressionLiteral(1); 
		AslExpressionLiteral timeValue = new AslExpressionLiteral(0); 
		
		AslExpression arg1 = new AslExpressionOperator("toInt(%s)", yearValue); 
		AslExpression arg2 = new AslExpressionOperator("toInt(%s)", dateValue); 
		AslExpression arg3 = new AslExpressionOperator("toInt(%s)", dateValue); 
		AslExpression arg4 = new AslExpressionOperator("toInt(%s)", timeValue); 
		AslExpression arg5 = new AslExpressionOperator("toInt(%s)", timeValue); 
		AslExpression arg6 = new AslExpressionOperator("toInt(%s)", timeValue); 

     	// valueOf throws IllegalArgumentException if the label is not a TimeIntervalTypes constant
     	// name.
     	EnumTypes.TimeIntervalTypes types = 
     			EnumTypes.TimeIntervalTypes.valueOf(timeIntervalType.getLabel());
     	
		// A component is kept when the interval's code is at least that component's code. If the
		// codes rise from YEAR to SECOND, a DAY interval keeps year, month and day and resets the
		// time to 0:00:00.
		if (types.getCode() >= EnumTypes.TimeIntervalTypes.YEAR.getCode())
			arg1 = new AslExpressionOperator("year(%s)", field); 
		if (types.getCode() >= EnumTypes.TimeIntervalTypes.MONTH.getCode())
			arg2 = new AslExpressionOperator("month(%s)", field); 
		if (types.getCode() >= EnumTypes.TimeIntervalTypes.DAY.getCode())
			arg3 = new AslExpressionOperator("day(%s)", field); 
		if (types.getCode() >= EnumTypes.TimeIntervalTypes.HOUR.getCode())
			arg4 = new AslExpressionOperator("hours(%s)", field); 
		if (types.getCode() >= EnumTypes.TimeIntervalTypes.MINUTE.getCode())
			arg5 = new AslExpressionOperator("minutes(%s)", field); 
		if (types.getCode() >= EnumTypes.TimeIntervalTypes.SECOND.getCode()) 
			arg6 = new AslExpressionOperator("seconds(%s)", field);
		
		// Only the exact MINUTE interval buckets minutes. For example, minute 47 with interval 15
		// gives 47 / 15 = 3.13, which truncates to 3, and 3 times 15 is 45.
		if (types.getCode() == EnumTypes.TimeIntervalTypes.MINUTE.getCode())
		{
			if (minuteOrSecondInterval != 1)
			{
				AslExpressionLiteral interval = new AslExpressionLiteral(minuteOrSecondInterval); 

				//for minute: realToInt( 1.0(minute/%s))
				arg5 = new AslExpressionOperator("realToInt(%s)",
						new AslExpressionOperator("(%s / %s)",
								new AslExpressionOperator("toReal(%s)", arg5),
								new AslExpressionOperator("toReal(%s)", interval)));
				
				arg5 = new AslExpressionOperator("(%s * %s)",
						arg5, interval); 
			}
		}
		else
		{
			// Seconds are bucketed the same way, but only outside the MINUTE case, so a MINUTE
			// interval never buckets the seconds argument.
			if (types.getCode() >= EnumTypes.TimeIntervalTypes.SECOND.getCode()) 
			{
				if (minuteOrSecondInterval != 1)
				{
					AslExpressionLiteral interval = new AslExpressionLiteral(minuteOrSecondInterval); 
					//for second: realToInt( 1.0(second/%s))
					arg6 = new AslExpressionOperator("realToInt(%s)",
							new AslExpressionOperator("(%s / %s)",
									new AslExpressionOperator("toReal(%s)", arg6),
									new AslExpressionOperator("toReal(%s)", interval)));
					
					arg6 = new AslExpressionOperator("(%s * %s)",
							arg6, interval);
				}
			}
		}
		
		
		// Stays null for any storage other than time, date or timestamp, and that null is returned
		// to createDeriveAsl.
		AslExpressionOperator all = null;
		
		
		// Time storage uses only the hour, minute and second arguments; date storage uses only
		// year, month and day.
		if (datetimeFieldStorage.equals(StorageType.time))
		{
			all = new AslExpressionOperator("time(%s,%s,%s)",
					arg4,
					arg5,
					arg6);
		}
		else if (datetimeFieldStorage.equals(StorageType.date))
		{	
			all = new AslExpressionOperator("date(%s,%s,%s)",
					arg1,
					arg2,
					arg3);
		}
		else 
		if (datetimeFieldStorage.equals(StorageType.timestamp))
		{	
			all = new AslExpressionOperator("timestamp(date(%s,%s,%s),time(%s,%s,%s))",
						arg1,
						arg2,
						arg3,
						arg4,
						arg5,
						arg6);
		}

		return all;
	}
	/**
	 * Builds one if/then clause whose condition fills the format with a reference to fieldName and
	 * fieldValue as a literal.
	 */
	private AslExpressionConditional.Clause createConditionClause(String condition, 
			String fieldName, Object fieldValue, Object value) {
		
		AslExpressionFieldReference fieldRef = new AslExpressionFieldReference(fieldName);
		
		AslExpressionLiteral valueTrue =
				new AslExpressionLiteral(fieldValue); 
		
		AslExpression ifChildAslExpr = new AslExpressionOperator(condition, fieldRef, valueTrue);
		
		AslExpression thenAslExpr = null;

		// An AslExpression becomes the then-branch as it is; any other object is wrapped as a
		// literal, so plain numbers and flag values both work.
		if (value instanceof AslExpression){
			thenAslExpr = (AslExpression)value;
		}else {
			thenAslExpr = new AslExpressionLiteral(value);
		}
		
		
		// The comparison is embedded twice, and the clause holds only when its result is non-null
		// and true, so a null comparison result falls through to the conditional's fallback.
		AslExpression ifAslExpr = new AslExpressionOperator("(%s and %s)",
				new AslExpressionOperator("(! %s)",
						new AslExpressionOperator("isNull(%s)", ifChildAslExpr)),
						ifChildAslExpr);
		
		AslExpressionConditional.Clause aslClause = new AslExpressionConditional.Clause(ifAslExpr, thenAslExpr);

		return aslClause;
	}
	
	
	/**
	 * Maps a flag field to numbers: trueValue gives 1, falseValue gives 0, and a value matching
	 * neither gives null.
	 */
	public AslFunction createDeriveFlagToNumericAsl(AslProgram program, AslFunction input,
			AslGenerationContext context, String fieldName, Object trueValue, Object falseValue, String derivedFieldName) {
		
		// This null is the result for values that match neither clause.
		AslExpression fallbackExpr = program.createAslExpressionNullValue();
		
		List<AslExpressionConditional.Clause> aslClauses = new ArrayList<AslExpressionConditional.Clause>();
		// The true clause is listed first, then the false clause.
		AslExpressionConditional.Clause trueClause =
				createConditionClause("(%s == %s)",
										fieldName,
										trueValue,
										1);
		
		aslClauses.add(trueClause);
		
		
		AslExpressionConditional.Clause falseClause =
				createConditionClause("(%s == %s)",
										fieldName,
										falseValue,
										0);
		
		aslClauses.add(falseClause);

		
		AslExpressionConditional aslExpr = new AslExpressionConditional(aslClauses, fallbackExpr);
		
		// add to the program
		AslFunction deriveFn = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive(derivedFieldName, aslExpr),
	    		input);

		return deriveFn;
	}
	
	/**
	 * Inverse mapping: 1 gives trueValue, 0 gives falseValue, and any other number, such as 2,
	 * gives null.
	 */
	public AslFunction createDeriveNumericToFlagAsl(AslProgram program, AslFunction input,
			AslGenerationContext context, String fieldName, Object trueValue, Object falseValue, String derivedFieldName) {
		
		AslExpression fallbackExpr = program.createAslExpressionNullValue();
		
		List<AslExpressionConditional.Clause> aslClauses = new ArrayList<AslExpressionConditional.Clause>();
		// Here the fixed numbers 1 and 0 are the compared literals and the flag values become the
		// results, the reverse of createDeriveFlagToNumericAsl.
		AslExpressionConditional.Clause trueClause =
				createConditionClause("(%s == %s)",
										fieldName,
										1,
										trueValue);
		
		aslClauses.add(trueClause);
		
		
		AslExpressionConditional.Clause falseClause =
				createConditionClause("(%s == %s)",
										fieldName,
										0,
										falseValue);
		
		aslClauses.add(falseClause);

		
		AslExpressionConditional aslExpr = new AslExpressionConditional(aslClauses, fallbackExpr);
		
		// add to the program
		AslFunction deriveFn = program.createAslFunctionDeriveFields(
				program.createAslFieldDerive(derivedFieldName,aslExpr),
	    		input);

		return deriveFn;
	}
}
