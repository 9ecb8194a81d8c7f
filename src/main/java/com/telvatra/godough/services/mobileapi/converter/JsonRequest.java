package com.telvatra.godough.services.mobileapi.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telvatra.godough.exception.ServiceException;
import com.telvatra.godough.services.mobileapi.converter.gson.CalendarTypeAdapter;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Converts between objects of one type and their JSON, with calendars in the API's date format.
 *
 * @param <T> the type read from the JSON
 */
public class JsonRequest<T> implements ResponseDecoder {

	private final Class<T> type;
	private final Gson gson;

	public JsonRequest(Class<T> type) {
		this(false, type);
	}

	/**
	 * @param serializeNulls whether the JSON written carries null fields too
	 */
	public JsonRequest(boolean serializeNulls, Class<T> type) {
		this.type = type;
		GsonBuilder builder = new GsonBuilder().registerTypeHierarchyAdapter(Calendar.class, new CalendarTypeAdapter());
		if (serializeNulls) {
			builder.serializeNulls();
		}
		gson = builder.create();
	}

	public String serialize(Object object) {
		return gson.toJson(object);
	}

	public String toJson(Object object) {
		return serialize(object);
	}

	public Object encode(Object object) throws ServiceException {
		try {
			return serialize(object);
		} catch (RuntimeException e) {
			throw new ServiceException("Failed to write request", e);
		}
	}

	public Object deserialize(byte[] in) throws ServiceException {
		return decode(in);
	}

	@Override
	public T decode(byte[] in) throws ServiceException {
		return decode((Object) new String(in, StandardCharsets.UTF_8));
	}

	@Override
	public T decode(Object in) throws ServiceException {
		try {
			return gson.fromJson((String) in, type);
		} catch (JsonParseException e) {
			throw new ServiceException("Failed to read response", e);
		}
	}
}
