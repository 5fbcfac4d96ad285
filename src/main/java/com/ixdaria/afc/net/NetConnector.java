package com.ixdaria.afc.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Posts a request to a server over HTTPS, directly or through a proxy (the subclasses). With
 * public keys set, the server is trusted only when its certificate holds one of them; without,
 * the Java trust store decides.
 */
public abstract class NetConnector
{
    /**
     * The limit is 60 seconds, both for connecting and for each read.
     */
    private static final int TIMEOUT = 60000;

    private PublicKey[] publicKeys;

    public void setPublicKeys(PublicKey[] publicKeys)
    {
        this.publicKeys = publicKeys;
    }

    protected abstract Proxy getProxy();

    /**
     * Gives the proxy its user name and password, if it needs them.
     */
    protected void authorize(HttpURLConnection conn)
    {
    }

    /**
     * The reply's body; an answer other than 200 is an IOException.
     */
    public InputStream post(String host, String port, String path, byte[] content, String contentType, boolean isAuto)
        throws IOException
    {
        // The port is parsed from text, so a non-numeric one throws NumberFormatException. The
        // subclass chooses the proxy.
        HttpsURLConnection conn = (HttpsURLConnection) new URL("https", host, Integer.parseInt(port), path).openConnection(getProxy());
        // Without keys, the default socket factory and the JVM's trust store apply.
        if (publicKeys != null)
        {
            conn.setSSLSocketFactory(pinnedContext().getSocketFactory());
            // the key is the server's identity
            conn.setHostnameVerifier((name, session) -> true);
        }
        // This runs before the body is written, so the subclass's credentials are in place before
        // the request goes out.
        authorize(conn);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        // The body stream is closed before the response code is read, which completes the request.
        try (OutputStream out = conn.getOutputStream())
        {
            out.write(content);
        }
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK)
        {
            throw new IOException("[NetConnector.post] " + host + ":" + port + path + " answered " + code + " " + conn.getResponseMessage());
        }
        return conn.getInputStream();
    }

    private SSLContext pinnedContext() throws IOException
    {
        TrustManager tm = new X509TrustManager()
        {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                throw new CertificateException("client certificates are not trusted");
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                // Only the first certificate of the chain, the server's own, is matched, using
                // PublicKey equality against the set keys.
                if (!Arrays.asList(publicKeys).contains(chain[0].getPublicKey()))
                {
                    throw new CertificateException("Unknown server key: " + chain[0].getSubjectX500Principal());
                }
            }

            public X509Certificate[] getAcceptedIssuers()
            {
                // No issuers are offered, since trust rests on the server's key alone.
                return new X509Certificate[0];
            }
        };
        try
        {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // With null key managers no client certificate is sent; a null random source means the
            // default SecureRandom is used.
            ctx.init(null, new TrustManager[] { tm }, null);
            return ctx;
        }
        catch (Exception e)
        {
            // Any setup failure is wrapped as IOException, the one type post declares.
            throw new IOException("[NetConnector.pinnedContext] " + e, e);
        }
    }
}
