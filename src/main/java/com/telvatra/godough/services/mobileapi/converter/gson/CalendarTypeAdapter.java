/*
 * Converts Calendar values to and from JSON strings for Gson. Writing uses the date-time pattern;
 * reading tries that pattern first, falls back to the month/day/year pattern, and returns null if
 * neither matches. Every call reconfigures one SimpleDateFormat held by the instance, and
 * SimpleDateFormat is not thread-safe, so concurrent calls on one adapter can interfere.
 */
package com.telvatra.godough.services.mobileapi.converter.gson;

import android.annotation.SuppressLint;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarTypeAdapter implements 
	JsonDeserializer,
	JsonSerializer
{

	private static String dateTimePattern = "yyyy-MM-dd'T'HH:mm:ss";
	private static String dateOnlyPattern = "MM/dd/yyyy";

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter = new SimpleDateFormat();



	public JsonElement serializeCalendar(Calendar calendar, Type type,  
		JsonSerializationContext context)
	{


		formatter.applyPattern(dateTimePattern);
		return new JsonPrimitive(formatter.format(calendar.getTime()));
	}



	public Calendar deserializeCalendar(JsonElement json, 
		Type calendarType, JsonDeserializationContext context)
	{

		formatter.applyPattern(dateTimePattern);


		Date parsedDate;
		Calendar calendar = null;
		try 
		{
			// parse(String) needs only a leading match, so text with extra characters after the
			// seconds still parses, and that trailing part is dropped.
			parsedDate = formatter.parse(json.getAsString());
			calendar = Calendar.getInstance();
			calendar.setTime(parsedDate);
			return calendar;
		} catch (ParseException pe) 
		{
			// do nothing to try next method
		}

		// A date-only value fails the first pattern and is parsed here to midnight in the default
		// time zone.
		formatter.applyPattern(dateOnlyPattern);


		try 
		{
			parsedDate = formatter.parse(json.getAsString());
			calendar = Calendar.getInstance();
			calendar.setTime(parsedDate);
			return calendar;
		} catch (ParseException pe) 
		{
		}

		// Reached only when both patterns fail, so calendar is still null.
		return calendar;
	}



	@Override
	public Object deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) {
		
		return deserializeCalendar(json, type, context);
	}



	@Override
	public JsonElement serialize(Object obj, Type type,
			JsonSerializationContext context) {
		// The cast throws ClassCastException if Gson passes anything other than a Calendar.
		return serializeCalendar((Calendar) obj, type, context);
	}

}
