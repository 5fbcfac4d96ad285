package com.ixdaria.cbs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.struts.action.ActionForward;

/**
 * Forwards of an action that answers with a message only: the page /message.jsp shows the request
 * parameter message, or error for a failure.
 */
public class ErrorForwardHelper
{
    public static final String MESSAGE_PAGE = "/message.jsp";

    public static ActionForward messageForward(String message)
    {
        return forward("message", message);
    }

    public static ActionForward errorForward(String error)
    {
        return forward("error", error);
    }

    private static ActionForward forward(String param, String text)
    {
        // Encoding keeps "&", "=" or spaces in the text from breaking the query: "a b&c" gives
        // "a+b%26c". A null text gives an empty parameter.
        return new ActionForward(MESSAGE_PAGE + "?" + param + "=" + URLEncoder.encode((text == null) ? "" : text, StandardCharsets.UTF_8));
    }
}
