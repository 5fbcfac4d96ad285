package com.ixdaria.sharepoint;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

/** Maps Graph JSON onto the service's result classes and back (properties Graph sends that a class lacks are skipped). */
public class JsonMapper
{
	/**
	 * One shared mapper; properties a class lacks are ignored rather than failing.
	 */
	static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * With SneakyThrows, parse and write errors surface as the checked exceptions they are, though
	 * none is declared.
	 */
	@SneakyThrows
	public static Object fromJson(String json, Class type)
	{
		return MAPPER.readValue(json, type);
	}

	@SneakyThrows
	public static String toJson(Object value)
	{
		return MAPPER.writeValueAsString(value);
	}
}
