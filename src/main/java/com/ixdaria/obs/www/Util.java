package com.ixdaria.obs.www;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;

import org.json.JSONObject;

/**
 * Request helpers shared by the pages and the JSON APIs.
 */
public class Util
{
    /**
     * The request body as a JSON object; null when the body is empty.
     */
    public static JSONObject getReqJSONObj(HttpServletRequest request) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = request.getReader();
        char[] buf = new char[4096];
        int n;
        while ((n = reader.read(buf)) > 0)
        {
            sb.append(buf, 0, n);
        }
        String body = sb.toString().trim();
        return body.isEmpty() ? null : new JSONObject(body);
    }

    /**
     * The client's address: the first of X-Forwarded-For when a proxy set it, else the peer.
     */
    public static String getRemoteAddr(HttpServletRequest request)
    {
        String forwarded = request.getHeader("X-Forwarded-For");
        if ((forwarded != null) && !forwarded.trim().isEmpty())
        {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
