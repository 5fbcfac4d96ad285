/*
 * Checks a TLS session's leaf certificate against the expected host name, without regard to case;
 * a null name is accepted without looking at the session. The certificate's subject alternative
 * names are used when present, else the CN values of its subject.
 */
package com.ixdaria.support;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Accepts a session when no name is expected, or when the expected name equals a DNS name of the
 * peer certificate (a "*." name covers one label).
 */
public class HostnameAcceptor implements HostnameVerifier
{
    public boolean verify(String hostname, SSLSession session)
    {
        if (hostname == null)
            return true;
        if (session == null)
            return false;
        try
        {
            Certificate[] chain = session.getPeerCertificates();
            if (chain.length == 0 || !(chain[0] instanceof X509Certificate))
                return false;
            X509Certificate cert = (X509Certificate) chain[0];
            String host = hostname.toLowerCase(Locale.US);
            Collection<List<?>> alt = cert.getSubjectAlternativeNames();
            if (alt != null)
            {
                for (List<?> entry : alt)
                {
                    Object type = entry.get(0);
                    // Types 2 and 7 are the dNSName and iPAddress kinds of an X.509 general name;
                    // other kinds such as email addresses are passed over.
                    if ((Integer.valueOf(2).equals(type) || Integer.valueOf(7).equals(type)) && matches(host, String.valueOf(entry.get(1)).toLowerCase(Locale.US)))
                        return true;
                }
                // Once alternative names exist, the subject's CN is not consulted even if none
                // matched.
                return false;
            }
            String dn = cert.getSubjectX500Principal().getName();
            for (String part : dn.split(","))
            {
                if (part.startsWith("CN=") && matches(host, part.substring(3).toLowerCase(Locale.US)))
                    return true;
            }
            return false;
        }
        catch (SSLPeerUnverifiedException e)
        {
            return false;
        }
        catch (CertificateParsingException e)
        {
            return false;
        }
    }

    private static boolean matches(String host, String name)
    {
        if (name.startsWith("*."))
        {
            int dot = host.indexOf('.');
            // For *.example.com, host a.example.com gives .example.com after its first dot and
            // matches, while a.b.example.com gives .b.example.com and does not; dot > 0 rejects a
            // host that starts with a dot.
            return dot > 0 && host.substring(dot).equals(name.substring(1));
        }
        return host.equals(name);
    }
}
