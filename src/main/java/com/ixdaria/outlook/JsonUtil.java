package com.ixdaria.outlook;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON text to objects and back (Jackson; unknown fields are ignored). fromJson throws the
 * parser's IOException without declaring it, so that callers can catch it where they want to.
 */
public class JsonUtil
{
	/**
	 * Unknown JSON fields are skipped instead of failing the read.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T fromJson(String json, Class<T> type)
	{
		try
		{
			return MAPPER.readValue(json, type);
		}
		catch (java.io.IOException e)
		{
			// The unchecked cast lets the IOException pass out of a method that declares no
			// checked exception.
			throw JsonUtil.<RuntimeException>rethrow(e);
		}
	}

	public static String toJson(Object value)
	{
		try
		{
			return MAPPER.writeValueAsString(value);
		}
		catch (java.io.IOException e)
		{
			throw JsonUtil.<RuntimeException>rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T
	{
		// Generics are erased, so the cast never fails and the original exception is thrown as it
		// is.
		throw (T) t;
	}
}
