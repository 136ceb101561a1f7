/*
 * Tests the time interval derive helper one interval type at a time on a single continuous field
 * T. The derive method sets the helper's properties, generates into a fresh program and parses the
 * program text as a JSON array. It merges the config of every deriveFields function into one map
 * from field name to expression. Results are compared as text or, for quarter and week arithmetic,
 * by replacing the field reference with a number and evaluating the remaining expression.
 */
package com.obvezo.stp.common;

import static org.junit.Assert.assertEquals;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.core.datamodel.DataModelImpl;
import com.obvezo.core.datamodel.FieldImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.spss.ae.aslhelpers.AslProgram;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import org.junit.Test;

/** The Time Intervals node's derive step, one interval type at a time, on a field T. */
public class DeriveASLHelperTest {
	/**
	 * Evaluator state shared by sum, product and atom; each evaluate call resets both.
	 */
	private String text;
	private int pos;

	/** The derived expressions, by field name, for the interval on a field of the storage. */
	private static JSONObject derive(StorageType storage, String interval, String weekBegins, String quarterBegins)
			throws Exception {
		DefaultProperties properties = new DefaultProperties();
		// With suffix "_i" and nameExtensionIsPrefix false, the truncated field of T is named T_i.
		properties.addProperty("astimeinterval.timeField", "T");
		properties.addProperty("astimeinterval.newFieldNameExtension", "_i");
		properties.addProperty("astimeinterval.nameExtensionIsPrefix", false);
		properties.addProperty("astimeinterval.quarterBegins", new CFEnum(0, quarterBegins));
		properties.addProperty("astimeinterval.weekBegins", new CFEnum(0, weekBegins));
		properties.addProperty("astimeinterval.week.dateBaseLine", 1900);
		properties.addProperty("astimeinterval.startPeriod", 5);
		properties.addProperty("astimeinterval.minuteInterval", new CFEnum(0, "15"));
		properties.addProperty("astimeinterval.secondInterval", new CFEnum(0, "10"));
		// The same interval is set under each storage name, so the test does not depend on which
		// name the helper consults for T's storage.
		for (String name : new String[] { "Integer", "Time", "Date", "Timestamps" })
			properties.addProperty("astimeinterval." + name, new CFEnum(0, interval));
		DataModelImpl dataModel = new DataModelImpl(Collections.<Field>singletonList(
				new FieldImpl("T", null, storage, MeasurementType.continuous, null, null)));

		DeriveASLHelper helper = new ASTimeIntervalDeriveASLHelper();
		helper.initRequiredValues(properties, dataModel);
		AslProgram program = new AslProgram();
		helper.createDeriveAsl(program, program.createAslFunction("source", new JSONObject(), null, null, null), null, null);
		JSONObject derived = new JSONObject();
		// Functions other than deriveFields are skipped; several deriveFields configs are merged,
		// a later key overwriting an earlier one.
		for (Object function : (JSONArray) JSON.parse(new ByteArrayInputStream(program.toString().getBytes("UTF-8"))))
			if ("deriveFields".equals(((JSONObject) function).get("function")))
				derived.putAll((JSONObject) ((JSONObject) function).get("config"));
		return derived;
	}

	/** Evaluates whole-number arithmetic with + - * % and parentheses. */
	private int evaluate(String expression) {
		// Spaces are removed so the parser never has to skip whitespace.
		text = expression.replace(" ", "");
		pos = 0;
		return sum();
	}

	/**
	 * Precedence climbs from sum to product to atom, and each level folds left to right: "1-2+3"
	 * gives (1-2)+3 = 2.
	 */
	private int sum() {
		int value = product();
		while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
			value = text.charAt(pos++) == '+' ? value + product() : value - product();
		return value;
	}

	private int product() {
		int value = atom();
		// % is Java's remainder, whose sign follows the left operand, so -7 % 3 is -1; the quarter
		// expectations depend on this.
		while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '%'))
			value = text.charAt(pos++) == '*' ? value * atom() : value % atom();
		return value;
	}

	private int atom() {
		// The closing parenthesis is stepped over without being checked.
		if (text.charAt(pos) == '(') {
			pos++;
			int value = sum();
			pos++;
			return value;
		}
		int start = pos;
		// Only digits are read, so a number may not begin with a minus sign: a leading "-1" would
		// reach parseInt as an empty string and throw.
		while (pos < text.length() && Character.isDigit(text.charAt(pos)))
			pos++;
		return Integer.parseInt(text.substring(start, pos));
	}

	@Test
	public void truncatingIntervalsKeepTheirOwnAndCoarserComponents() throws Exception {
		assertEquals("date(year(x.`T`),toInt(1),toInt(1))",
				derive(StorageType.date, "Years", "Monday", "January").get("T_i"));
		assertEquals("date(year(x.`T`),month(x.`T`),toInt(1))",
				derive(StorageType.date, "Months", "Monday", "January").get("T_i"));
		assertEquals("timestamp(date(year(x.`T`),month(x.`T`),day(x.`T`)),time(toInt(0),toInt(0),toInt(0)))",
				derive(StorageType.timestamp, "Days", "Monday", "January").get("T_i"));
		assertEquals("timestamp(date(year(x.`T`),month(x.`T`),day(x.`T`)),time(hours(x.`T`),toInt(0),toInt(0)))",
				derive(StorageType.timestamp, "Hours", "Monday", "January").get("T_i"));
		assertEquals("time(hours(x.`T`),(realToInt((toReal(minutes(x.`T`)) / toReal(15))) * 15),toInt(0))",
				derive(StorageType.time, "Minutes", "Monday", "January").get("T_i"));
		assertEquals("time(hours(x.`T`),minutes(x.`T`),(realToInt((toReal(seconds(x.`T`)) / toReal(10))) * 10))",
				derive(StorageType.time, "Seconds", "Monday", "January").get("T_i"));
	}

	@Test
	public void aQuarterStartsAtItsBeginMonthAndMayStartTheYearBefore() throws Exception {
		// Quarters begin in February here. Month 1 gives quarter month -1, which fails the ">= 1"
		// test in T_i and yields month -1 + 12 = 11 of the year before. Month 4 gives quarter
		// month 2, in the same year.
		JSONObject derived = derive(StorageType.date, "Quarters", "Monday", "February");
		String quarterMonth = (String) derived.get("quarter__month");
		assertEquals(-1, evaluate(quarterMonth.replace("month(x.`T`)", "1")));
		assertEquals(2, evaluate(quarterMonth.replace("month(x.`T`)", "4")));
		assertEquals("if ((! isNull((x.`quarter__month` >= 1))) and (x.`quarter__month` >= 1))"
				+ " then date(year(x.`T`),x.`quarter__month`,1) else date((year(x.`T`) - 1),(x.`quarter__month` + 12),1) endif",
				derived.get("T_i"));
	}

	@Test
	public void aWeekGoesBackToItsBeginDay() throws Exception {
		// With weeks beginning Monday, day number 2 gives offset 0, day 1 gives -6 and day 7 gives
		// -5.
		String offset = (String) derive(StorageType.date, "Weeks", "Monday", "January").get("day_offset");
		assertEquals(-6, evaluate(offset.replace("dayOfWeek(x.`T`)", "1")));
		assertEquals(0, evaluate(offset.replace("dayOfWeek(x.`T`)", "2")));
		assertEquals(-5, evaluate(offset.replace("dayOfWeek(x.`T`)", "7")));
	}

	@Test
	public void aPeriodIsTruncatedToAMultipleOfThePeriods() throws Exception {
		assertEquals("(realToInt((toReal(x.`T`) / toReal(5))) * 5)",
				derive(StorageType.integer, "Periods", "Monday", "January").get("T_i"));
	}
}
