/*
 * Hostname verifier that applies no rule of its own and passes every check to the current default
 * HttpsURLConnection verifier.
 */
package com.ixdaria.restore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String urlHostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostname, session);
    }
}
