package com.ixdaria.cbs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes the values of a device registration URL.
 */
public class RegistrationUrlEncoder
{
    public String encode(String value)
    {
        // URLEncoder writes a space as "+". A literal "+" was already encoded as %2B, so this
        // replace changes only spaces: "a b" gives "a%20b".
        return URLEncoder.encode((value == null) ? "" : value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
