package com.ixdaria.obs.api.json;

import org.json.JSONObject;

/**
 * What the JSON APIs share: the keys of their answers. Every answer carries "Status" ("OK" or
 * "Error"); an error carries its "Message".
 */
public class JSONApiCommon
{
    public static final String STATUS = "Status";

    public static final String MESSAGE = "Message";

    public static final String STATUS_OK = "OK";

    public static final String STATUS_ERROR = "Error";

    /**
     * The answer to a request that failed with t.
     */
    public static JSONObject getErrorResponse(Throwable t)
    {
        JSONObject json = new JSONObject();
        json.put(STATUS, STATUS_ERROR);
        String msg = t.getMessage();
        // An exception without a message, such as a NullPointerException, answers with its class's
        // simple name.
        json.put(MESSAGE, (msg == null) ? t.getClass().getSimpleName() : msg);
        return json;
    }
}
