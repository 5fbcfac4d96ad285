/*
 * Reads JSON text into an instance of a given class through one shared Jackson mapper.
 */
package com.ixdaria.exchange;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON text to objects (Jackson; unknown fields are ignored).
 */
public class JsonUtil
{
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static Object fromJson(String json, Class type) throws IOException
    {
        // Malformed text or a type mismatch reaches the caller as Jackson's IOException.
        return MAPPER.readValue(json, type);
    }
}
