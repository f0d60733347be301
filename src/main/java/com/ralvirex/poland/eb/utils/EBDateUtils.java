/*
 * Parses and formats dates with fixed patterns, always in the Polish locale, so month names read
 * and print in Polish. Each call makes a new SimpleDateFormat, because that class keeps parsing
 * state and is not thread-safe.
 */
package com.ralvirex.poland.eb.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EBDateUtils {
	
	private static final Locale LOCALE = new Locale("pl", "PL");
	
	/**
	 * Throws ParseException for any text that does not start with a valid date in this format, null
	 * and empty text included; text after the date is ignored.
	 */
	public static Date getDateFromString(String text, String format) throws ParseException {
		if(text == null)
			throw new ParseException("No date given", 0);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, LOCALE);
		// Strict parsing rejects a date such as 31.02.2024 instead of rolling it over into March.
		dateFormat.setLenient(false);
		// The position-taking parse returns null instead of throwing, and its error index tells
		// where the text stopped matching.
		ParsePosition position = new ParsePosition(0);
		Date date = dateFormat.parse(text, position);
		if(date == null)
			throw new ParseException("Unparseable date: \"" + text + "\"", position.getErrorIndex());
		
		return date;
	}
	
	/**
	 * Converts text from one format to another; null when the text does not parse.
	 */
	public static String getDateAsString(String text, String fromFormat, String toFormat) {
		try {
			// A ParseException from the inner parse becomes null. Otherwise the parsed date is
			// printed in toFormat.
			return getDateAsString(getDateFromString(text, fromFormat), toFormat);
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static String getDateAsString(Date date, String format) {
		return new SimpleDateFormat(format, LOCALE).format(date);
	}
}
