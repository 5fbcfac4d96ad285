/*
 * Base64-encodes a header value, taken as UTF-8 bytes, when the header name starts with one of
 * three fixed prefixes; every other value is returned unchanged.
 */
package com.ixdaria.exchange;

import com.ixdaria.http.Base64;

import java.io.UnsupportedEncodingException;

public class HeaderUtil implements FileManagerApi {

    public static String encodeHeaderValue(String headerName, String headerValue)
    {
        // Only the known custom header types are base64 encoded
        if (headerName.startsWith("X-RSW-custom-encode-")
                || headerName.startsWith("X-RSW-Request-") 
                || headerName.startsWith("X-RSW-Statistic-")) {
            try {
                // Encoding the UTF-8 bytes keeps non-ASCII text intact; a null value throws
                // NullPointerException here.
                headerValue = Base64.encode(headerValue.getBytes("UTF8"));
            } 
            catch(UnsupportedEncodingException e) {
                // UTF8 is a charset every Java runtime supports, so this branch is not expected to
                // run.
                throw new RuntimeException("[Util.base64Encode] UnsupportedEncodingException", e);
            }
        }
        return headerValue;
    }
}
