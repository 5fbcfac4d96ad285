/*
 * Decides whether a peer's X.509 chain is accepted during a TLS handshake, using three CA
 * certificates embedded as PEM text plus a set of stored CA certificates. The constructor builds
 * the stored set once into trustedCaCertificates, from the base64Certificates constants and a
 * keystore file picked from system properties and the JRE directory. checkServerTrusted walks the
 * peer chain from its first entry. It succeeds at the first certificate that equals an embedded CA
 * or is signed by a stored one. Otherwise it requires each entry to be signed by the next entry,
 * which must be a CA. Client chains are only logged, never rejected.
 */
package com.ixdaria.ssl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.X509TrustManager;

public class RelaxedX509TrustManager implements TrustConstants, X509TrustManager
{

    /**
     * Assigned once by the constructor and read by both the server check and getAcceptedIssuers.
     * It stays null when no keystore file is found or when any step of loading fails; the server
     * check then relies only on the embedded certificates and the chain links.
     */
    private X509Certificate[] trustedCaCertificates = null;

    /**
     * Platform line separator used to join the lines of each embedded PEM block before it is
     * parsed.
     */
    public static final String lineSeparator = System.getProperty("line.separator");

    public RelaxedX509TrustManager()
    {
        // The keystore is read only here, so a later change to the truststore file or property is
        // not seen by an existing instance.
        trustedCaCertificates = loadDefaultCaCertificates();
    }

    /**
     * Logs the issuer of each certificate in the chain provided by the peer.
     * No client certificate chain is rejected.
     * @param chain the peer certificate chain
     * @param authType the authentication type
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
        int i = 0;
        // A null chain skips the loop, so the call returns normally and logs nothing.
        for (i = 0; ((chain != null) && (i < chain.length)); i++) {
            X509Certificate cert = chain[i];

            // getting client cert issuer name
            String issuer = cert.getIssuerDN().getName();
            // Printed on every call, regardless of the debug flags used elsewhere in this class.
            System.out.println("[RelaxedX509TrustManagerJVM14.checkClientTrusted][Certificate]" + issuer);

        }
    }

    /**
     * Accepts the chain provided by the peer when one of its certificates equals a built-in
     * CA certificate or is signed by a trusted CA certificate. Each certificate checked before
     * that must be valid and signed by the next certificate in the chain, which must be a CA
     * certificate unless it equals a built-in CA certificate.
     * @param chain the peer certificate chain
     * @param authType the authentication type
     * @exception CertificateException if the chain is not trusted
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // Becomes true only when a chain entry equals an embedded CA or verifies against a stored
        // CA key; the outer loop stops as soon as it is set.
        boolean trusted = false;

        // Any exception raised during the walk lands in the catch block below and is rethrown as a
        // CertificateException listing the whole chain. This includes a parse failure, an expired
        // entry, a bad signature, or the non-CA issuer error thrown inside the loop.
        try {
            // load the built-in CA certificates
            X509Certificate legacyCa = loadLegacyCaCertificate();
            X509Certificate formerCa = loadFormerCaCertificate();
            X509Certificate currentCa = loadCurrentCaCertificate();

            int i = 0;
            // Walks from index 0, the peer's own certificate, toward its issuers. Example with
            // [leaf, intermediate]: if the leaf is neither embedded nor signed by a stored CA, the
            // intermediate must be a CA and must sign the leaf. Then the intermediate is tried the
            // same way at i = 1.
            for (i = 0; ((chain != null) && (i < chain.length)); i++) {

                X509Certificate cert = chain[i];

                if (debugCertificates) {
                    // getting client cert issuer name
                    String issuer = cert.getIssuerDN().getName();
                    System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]CertNumber: " + (i + 1) + " out of " + chain.length + ", Issuer:" + issuer + ", Cert Name:" + cert.getSubjectDN().toString());
                    System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]Cert NotBefore: " + cert.getNotBefore().toString());
                    System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]Cert NotAfter: " + cert.getNotAfter().toString());
                }

                // throws CertificateExpiredException, CertificateNotYetValidException 
                cert.checkValidity();

                // current CA certificate
                if (cert.equals(currentCa)) {
                    if (debugCertificates) {
                        System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted] Signed by NorvaleCA2 ");
                    }
                    trusted = true;
                    break;
                }

                // former CA certificate
                else if (cert.equals(formerCa)) {
                    if (debugCertificates) {
                        System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted] Signed by NorvaleCA ");
                    }
                    trusted = true;
                    break;
                }

                // legacy CA certificate
                else if (cert.equals(legacyCa)) {
                    if (debugCertificates) {
                        System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted] Signed by TressickCA ");
                    }
                    trusted = true;
                    break;
                }

                // Tries each stored CA key in order. A null stored array skips this search,
                // leaving only the chain-link checks.
                int j = 0;
                for (j = 0; ((trustedCaCertificates != null) && (j < trustedCaCertificates.length)); j++) {
                    if (debugKeyStore) {
                        System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][InternalCertificate]" + trustedCaCertificates[j].getIssuerDN().getName());
                    }

                    try {
                        // Throw exception when key does not match
                        if (debugKeyStore) {
                            System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate] Check certificate with trusted CA Certificate: " + trustedCaCertificates[j].getIssuerDN().toString());
                        }
                        // verify throws when the signature does not match this key or its
                        // algorithm is unsupported. Such a failure only moves the search on to the
                        // next stored certificate.
                        cert.verify(trustedCaCertificates[j].getPublicKey());

                        if (debugCertificates) {
                            System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate] Signed by trusted CA public key: " + trustedCaCertificates[j].getIssuerDN().toString());
                        }
                        trusted = true;
                        break;

                    } catch (Exception e) {
                        if (debugKeyStore) {
                            System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate]Cert '" + cert + "' does not match");
                        }
                    }
                }
                // Leaves the chain walk once the inner loop has found a signing CA; the inner
                // break alone only exits the key search.
                if (trusted) {
                    break;
                }

                if (debugKeyStore) {
                    System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] SubjectDN=" + cert.getSubjectDN().toString());
                    System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] IssuerDN=" + cert.getIssuerDN().toString());
                    System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] PublicKey=" + cert.getPublicKey().toString());
                }

                // Throw exception when key does not match
                if (i < (chain.length - 1)) {
                    X509Certificate issuerCert = chain[i + 1];
                    if (!issuerCert.equals(currentCa) && !issuerCert.equals(formerCa) && !issuerCert.equals(legacyCa)
                        && issuerCert.getBasicConstraints() < 0) {
                        throw new CertificateException("Issuer certificate is not a CA certificate: " + issuerCert.getSubjectDN().toString());
                    }
                    // Checks the link signature with the next entry's public key; a mismatch
                    // throws and the catch block rejects the whole chain.
                    cert.verify(issuerCert.getPublicKey());
                }
            }
        } catch (Exception e) {
            // Builds the message from the cause's message followed by the text form of every chain
            // entry with its index, then always rethrows as CertificateException.
            String error = "[RelaxedX509TrustManagerJVM14.checkServerTrusted] Exception=" + e.getMessage() + ".";
            int i = 0;
            for (i = 0; (i < chain.length); i++) {
                X509Certificate cert = chain[i];
                error += " Certificate[" + i + "]='" + cert.toString() + "'";
            }
            if (debugKeyStore) {
                System.out.println(error);
            }
            throw new CertificateException(error);
        }

        // Reached when the walk finished without a match. Examples: an empty chain, or a chain
        // whose links all verify but whose last entry is neither embedded nor signed by a stored
        // CA.
        if (!trusted) {
            String error = "[RelaxedX509TrustManagerJVM14.checkServerTrusted] Cannot find a valid CA.";
            int i = 0;
            for (i = 0; (i < chain.length); i++) {
                X509Certificate cert = chain[i];
                error += " Certificate[" + i + "]='" + cert.toString() + "'";
            }
            if (debugKeyStore) {
                System.out.println(error);
            }
            throw new CertificateException(error);
        }
    }

    /**
     * Return an array of certificate authority certificates which are trusted for authenticating peers.
     */
    public X509Certificate[] getAcceptedIssuers()
    {
        // Returns the stored array itself, or null when nothing was loaded. The three embedded PEM
        // certificates are not part of it unless the keystore or the base64 constants also hold
        // them.
        return trustedCaCertificates;
    }

    /**
     * Parses the embedded PEM block on each call; throws CertificateException if the text cannot
     * be decoded as a certificate.
     */
    public static X509Certificate loadCurrentCaCertificate() throws CertificateException
    {
        final String cert = "-----BEGIN CERTIFICATE-----" + lineSeparator //
                            + "MIIFdTCCBF2gAwIBAgIJAPfGm56PTA9mMA0GCSqGSIb3DQEBCwUAMIHWMQswCQYD" + lineSeparator //
                            + "VQQGEwJDTjEYMBYGA1UECBMPSG9uZyBLb25nIChTQVIpMRIwEAYDVQQHEwlIb25n" + lineSeparator //
                            + "IEtvbmcxKTAnBgNVBAoTIEFoc2F5IFN5c3RlbSBDb3Jwb3JhdGlvbiBMaW1pdGVk" + lineSeparator //
                            + "MSYwJAYDVQQLEx1JbmZvcm1hdGlvbiBTeXN0ZW0gRGVwYXJ0bWVudDEpMCcGA1UE" + lineSeparator //
                            + "AxMgQWhzYXkgU3lzdGVtIENvcnBvcmF0aW9uIExpbWl0ZWQxGzAZBgkqhkiG9w0B" + lineSeparator //
                            + "CQEWDGNhQGFoc2F5LmNvbTAeFw0xNDA0MDQwMDQ2MjhaFw0yNDA0MDEwMDQ2Mjha" + lineSeparator //
                            + "MIHWMQswCQYDVQQGEwJDTjEYMBYGA1UECBMPSG9uZyBLb25nIChTQVIpMRIwEAYD" + lineSeparator //
                            + "VQQHEwlIb25nIEtvbmcxKTAnBgNVBAoTIEFoc2F5IFN5c3RlbSBDb3Jwb3JhdGlv" + lineSeparator //
                            + "biBMaW1pdGVkMSYwJAYDVQQLEx1JbmZvcm1hdGlvbiBTeXN0ZW0gRGVwYXJ0bWVu" + lineSeparator //
                            + "dDEpMCcGA1UEAxMgQWhzYXkgU3lzdGVtIENvcnBvcmF0aW9uIExpbWl0ZWQxGzAZ" + lineSeparator //
                            + "BgkqhkiG9w0BCQEWDGNhQGFoc2F5LmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEP" + lineSeparator //
                            + "ADCCAQoCggEBAKp+QTUwWH6+jB/0O4SrWOWBop0KJ8t3/Voqynmz2W1dS2WeTxXI" + lineSeparator //
                            + "R7VUbP8FVwZn9Egs64WknKPYHd0kOxKm36MD3HUkah47aUxKgIcaTPaRNF5M1nFJ" + lineSeparator //
                            + "jzvT2Be/BrtZAAnQZ8hE8l7KGWrCpPbmKMeoSZyG7Qwtc2QR6D2jZ/4yhYgXRzws" + lineSeparator //
                            + "FCvjV/sPindTg0EwqtD95HlB/0LjBglhp8JVSz4v9P2uNsCnl1LQtJrNbd/lp01Y" + lineSeparator //
                            + "U5teOjC2ScHc7g9onXJPTuR6LOH2FuYIbcrXGmnsIDdtcBkCdzMnxRf6jqeIPX8M" + lineSeparator //
                            + "eDu4+P4BTz55qIHQQekcsMp48+dIQl/gxw8CAwEAAaOCAUIwggE+MB0GA1UdDgQW" + lineSeparator //
                            + "BBTPzxaB34/BqK7LYkYab9PHfLAsKDCCAQ0GA1UdIwSCAQQwggEAgBTPzxaB34/B" + lineSeparator //
                            + "qK7LYkYab9PHfLAsKKGB3KSB2TCB1jELMAkGA1UEBhMCQ04xGDAWBgNVBAgTD0hv" + lineSeparator //
                            + "bmcgS29uZyAoU0FSKTESMBAGA1UEBxMJSG9uZyBLb25nMSkwJwYDVQQKEyBBaHNh" + lineSeparator //
                            + "eSBTeXN0ZW0gQ29ycG9yYXRpb24gTGltaXRlZDEmMCQGA1UECxMdSW5mb3JtYXRp" + lineSeparator //
                            + "b24gU3lzdGVtIERlcGFydG1lbnQxKTAnBgNVBAMTIEFoc2F5IFN5c3RlbSBDb3Jw" + lineSeparator //
                            + "b3JhdGlvbiBMaW1pdGVkMRswGQYJKoZIhvcNAQkBFgxjYUBhaHNheS5jb22CCQD3" + lineSeparator //
                            + "xpuej0wPZjAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBCwUAA4IBAQBQuR7iCP0S" + lineSeparator //
                            + "HaZbkgdR6naGXuDDy59FtBqWID2vgH0G2prpvcTlSc93eo3c9c3oAhkncCe/2HqS" + lineSeparator //
                            + "QahOuwRAB1HTlbSfvg6Ky7HpadCKrlSYmggnPz6dAtlbZjXhqamBmB5F6wpmKpdh" + lineSeparator //
                            + "qWWPjZeKAVmWxdMocpwqWgNMIx6ZHdfyFf21kmyJMB/qMdGqryX4fmzUHg5OL+As" + lineSeparator //
                            + "vTD65/R5sTHrHg5OcBsfgCMU+1hmaEcRQLqDXyG6PYcd4EimxRa+YJUzZawbZ+e4" + lineSeparator //
                            + "tVZYBYlvaivFHdqb7i3N0nAamJOSlX0ZzwXt+Hogw9HKCiEWPXtGP2zEH8kvJ3yc" + lineSeparator //
                            + "1vebAQJfy3o9" + lineSeparator //
                            + "-----END CERTIFICATE-----";
        return parseCertificate(cert);
    }

    /**
     * Same pattern as the method above: joins a fixed PEM block with lineSeparator and hands it to
     * parseCertificate on each call.
     */
    public static X509Certificate loadFormerCaCertificate() throws CertificateException
    {
        final String cert = "-----BEGIN CERTIFICATE-----" + lineSeparator //
                            + "MIIEADCCAugCAQAwDQYJKoZIhvcNAQEEBQAwgcUxCzAJBgNVBAYTAkNOMRYwFAYD" + lineSeparator //
                            + "VQQIEw1Ib25nIEtvbmcgU0FSMRIwEAYDVQQHEwlIb25nIEtvbmcxJjAkBgNVBAoT" + lineSeparator //
                            + "HUFoc2F5IFN5c3RlbXMgQ29ycG9yYXRpb24gTHRkMR4wHAYDVQQLExVDZXJ0aWZp" + lineSeparator //
                            + "Y2F0ZSBBdXRob3JpdHkxJTAjBgNVBAMTHEFoc2F5IFN5c3RlbXMgQ29ycG9yYXRp" + lineSeparator //
                            + "b24gQ0ExGzAZBgkqhkiG9w0BCQEWDGNhQGFoc2F5LmNvbTAeFw0wODA1MTUwNDM0" + lineSeparator //
                            + "MzhaFw0xODA1MTMwNDM0MzhaMIHFMQswCQYDVQQGEwJDTjEWMBQGA1UECBMNSG9u" + lineSeparator //
                            + "ZyBLb25nIFNBUjESMBAGA1UEBxMJSG9uZyBLb25nMSYwJAYDVQQKEx1BaHNheSBT" + lineSeparator //
                            + "eXN0ZW1zIENvcnBvcmF0aW9uIEx0ZDEeMBwGA1UECxMVQ2VydGlmaWNhdGUgQXV0" + lineSeparator //
                            + "aG9yaXR5MSUwIwYDVQQDExxBaHNheSBTeXN0ZW1zIENvcnBvcmF0aW9uIENBMRsw" + lineSeparator //
                            + "GQYJKoZIhvcNAQkBFgxjYUBhaHNheS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IB" + lineSeparator //
                            + "DwAwggEKAoIBAQDWAocnXllGSmyJkj6rhWUYJDQ5Rc5vo1b59eoIJK+apWjwjT1J" + lineSeparator //
                            + "URuOmjDwdSYSgU3H8ErArXSry4C+/57tI0QCnVm8RYuGV7fNgU9bkFogF/HThUn1" + lineSeparator //
                            + "CqHA0XbgacU0U1FWGOy0ZDxA/zFoHl90YJO3LR5EP8qS4UQTivcbkxZlHq+QapAr" + lineSeparator //
                            + "HZXLfToIrFH9fuQHeZjahkAY2j4R+NCGPqm+D7t8yzw4GpFR6gJ+pZLy8/nbwC1l" + lineSeparator //
                            + "8gtf7eCoCVtsqoN2xFL47mcLmgLl/IzcZ5sDZ+TM42A62fQOWJolOE3BR+/sF5PF" + lineSeparator //
                            + "oQJZXnL87DEneswqCDrkLMcrWk5Prkyv4TkJAgMBAAEwDQYJKoZIhvcNAQEEBQAD" + lineSeparator //
                            + "ggEBADlpSYYh9kaJzoO2oD8f1EkdCMrkrmSZ8OhcB0xgQmXl+JK/AncwT1zvkEB6" + lineSeparator //
                            + "uiCfR6TWLwCspDQHCg2SnvwrFy792MG7TvI3YJMG5Lxi0uiQgnIu8ivGhZV8jBkB" + lineSeparator //
                            + "vHCSWibCOr5tq65JtIPQJDHXJ+tOQ2gNF7UMPcfcL+OkJxi5AedvCEoLpCl+CpZ5" + lineSeparator //
                            + "n0FQ8zEtXZY66e6gj+0Asm74HnpoYOU3oRoNgbbdLnlcIEAYUfSv30mXIzkCMSZZ" + lineSeparator //
                            + "EyrO9J7oADjpzVWIkz8PbK4U57DT80JnDsWDUeZpVa/F0u6WMWTZIoV6NqjZ/IJU" + lineSeparator //
                            + "UmbO2uvCBjb1q/BGcMvKP483NoU=" + lineSeparator //
                            + "-----END CERTIFICATE-----";
        return parseCertificate(cert);
    }

    /**
     * Same pattern again; the checks in checkServerTrusted use all three of these results and
     * treat each as directly trusted.
     */
    public static X509Certificate loadLegacyCaCertificate() throws CertificateException
    {
        final String cert = "-----BEGIN CERTIFICATE-----" + lineSeparator //
                            + "MIID8TCCA1qgAwIBAgIBADANBgkqhkiG9w0BAQQFADCBsjELMAkGA1UEBhMCQ04x" + lineSeparator //
                            + "FjAUBgNVBAgTDUhvbmcgS29uZyBTQVIxEjAQBgNVBAcTCUhvbmcgS29uZzEhMB8G" + lineSeparator //
                            + "A1UEChMYTGVic2hhbWEgQ29tcGFueSBMaW1pdGVkMR4wHAYDVQQLExVDZXJ0aWZp" + lineSeparator //
                            + "Y2F0ZSBBdXRob3JpdHkxFDASBgNVBAMTC0xlYnNoYW1hIENBMR4wHAYJKoZIhvcN" + lineSeparator //
                            + "AQkBFg9jYUBsZWJzaGFtYS5jb20wHhcNMDEwNjI4MDIzMzU1WhcNMjgxMTEzMDIz" + lineSeparator //
                            + "MzU1WjCBsjELMAkGA1UEBhMCQ04xFjAUBgNVBAgTDUhvbmcgS29uZyBTQVIxEjAQ" + lineSeparator //
                            + "BgNVBAcTCUhvbmcgS29uZzEhMB8GA1UEChMYTGVic2hhbWEgQ29tcGFueSBMaW1p" + lineSeparator //
                            + "dGVkMR4wHAYDVQQLExVDZXJ0aWZpY2F0ZSBBdXRob3JpdHkxFDASBgNVBAMTC0xl" + lineSeparator //
                            + "YnNoYW1hIENBMR4wHAYJKoZIhvcNAQkBFg9jYUBsZWJzaGFtYS5jb20wgZ8wDQYJ" + lineSeparator //
                            + "KoZIhvcNAQEBBQADgY0AMIGJAoGBAOkxLHEXv5BeA7UGEUXms8/Nf+6yZk7GW+qg" + lineSeparator //
                            + "HyHJkkN+52lSpquSF1XNr770KOQYagIfo0f1kNBs63ilTCrtLg3S8PX6en0Gg4rK" + lineSeparator //
                            + "AK5I751WUf3vi2QbJ7UrCNKAdfDSBp8k2uzFpMPGhKtMLg38mzUAnOz32tUejN4n" + lineSeparator //
                            + "5TtiC6yvAgMBAAGjggETMIIBDzAdBgNVHQ4EFgQUvUW/XCQcdgPP0umHSSrhdQdv" + lineSeparator //
                            + "1Ycwgd8GA1UdIwSB1zCB1IAUvUW/XCQcdgPP0umHSSrhdQdv1YehgbikgbUwgbIx" + lineSeparator //
                            + "CzAJBgNVBAYTAkNOMRYwFAYDVQQIEw1Ib25nIEtvbmcgU0FSMRIwEAYDVQQHEwlI" + lineSeparator //
                            + "b25nIEtvbmcxITAfBgNVBAoTGExlYnNoYW1hIENvbXBhbnkgTGltaXRlZDEeMBwG" + lineSeparator //
                            + "A1UECxMVQ2VydGlmaWNhdGUgQXV0aG9yaXR5MRQwEgYDVQQDEwtMZWJzaGFtYSBD" + lineSeparator //
                            + "QTEeMBwGCSqGSIb3DQEJARYPY2FAbGVic2hhbWEuY29tggEAMAwGA1UdEwQFMAMB" + lineSeparator //
                            + "Af8wDQYJKoZIhvcNAQEEBQADgYEACXXUKwJwdfy0LES4+ZtSyogSRhcu6rukrA+n" + lineSeparator //
                            + "+r5UIDP20EXFQVFKoKJksabI+6ibXEBgu151Znljm8YB0kupErVy3tsS7W8nstH2" + lineSeparator //
                            + "bmDeurTGNtbeFnO4FahIOZw56lYuVx/hR5pcbjTEhzTgteIzcEduq5cLHmJMvthZ" + lineSeparator //
                            + "cL7Xogw=" + lineSeparator //
                            + "-----END CERTIFICATE-----";
        return parseCertificate(cert);
    }

    public static X509Certificate parseCertificate(String cert) throws CertificateException
    {
        // Converts the PEM text to bytes with the default charset and lets an X.509
        // CertificateFactory decode it. Malformed text raises CertificateException to the caller.
        return (X509Certificate)CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(cert.getBytes()));
    }

    /**
     * Picks the keystore file. The javax.net.ssl.trustStore property wins whenever it is set.
     * Otherwise lib/security/jssecacerts under java.home is preferred over lib/security/cacerts.
     */
    public static X509Certificate[] loadDefaultCaCertificates()
    {
        File fPath = null;
        // search CA file
        String jre_path = System.getProperty("java.home");
        String jsse_path = jre_path + File.separator + "lib" + File.separator + "security" + File.separator + "jssecacerts";
        String jsse_cacerts = jre_path + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";

        // search CA file from system
        String cacerts = System.getProperty("javax.net.ssl.trustStore");
        // A set property naming a missing file is not replaced by a JRE default;
        // loadCaCertificates then returns null.
        if (cacerts != null) {
            fPath = new File(cacerts);
        }
        else {
            // search CA file from JRE
            if (new File(jsse_path).exists()) {
                fPath = new File(jsse_path);
            }
            else if (new File(jsse_cacerts).exists()) {
                fPath = new File(jsse_cacerts);
            }
        }

        // fPath stays null when the property is unset and neither JRE file exists, which also
        // yields null.
        return loadCaCertificates(fPath);
    }

    /**
     * Builds the stored CA list: decoded base64Certificates constants first, then each keystore
     * certificate not already present. Any exception along the way discards everything and returns
     * null after printing a message.
     */
    private static X509Certificate[] loadCaCertificates(File cacert)
    {
        X509Certificate[] certs = null;

        // A missing file is not an error here; the caller simply gets null, and the server check
        // falls back to embedded certificates and chain links.
        if (cacert == null || !cacert.exists()) {
            return certs;
        }

        // Initial capacity of 128; the list grows as needed.
        ArrayList list = new ArrayList(128);
        try {
            String os_name = System.getProperty("os.name");
            System.getProperty("os.version");

            if (debugKeyStore) {
                System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] OS using: " + os_name);
            }

            // setup keystores
            HashSet<KeyStore> ks_list = new HashSet<KeyStore>();
            // JKS is always used. Every keystore in this set is loaded from the same file below,
            // and a load failure in any of them makes the method return null.
            ks_list.add(KeyStore.getInstance("JKS"));

            // Adds the KeychainStore type only when SystemInfo.osName starts with Apple and
            // SystemInfo.javaVersion does not start with 1.4.
            if (SystemInfo.osName.startsWith("Apple") && (!SystemInfo.javaVersion.startsWith("1.4"))) {
                ks_list.add(KeyStore.getInstance("KeychainStore"));
            }

            if (debugKeyStore) {
                System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] total keystore loaded: " + ks_list.size());
            }

            int i = 0;
            // Constants go in first, so they occupy the leading positions of the result. A single
            // decode failure aborts the whole load.
            for (i = 0; (i < base64Certificates.length); i++) {
                list.add(parseBase64Certificate(base64Certificates[i]));
            }

            KeyStore ks = null;
            for (Iterator it = ks_list.iterator(); it.hasNext();) {
                ks = (KeyStore)it.next();
                // A new stream is opened for each keystore because load reads it through; the
                // finally block closes it even when load throws.
                InputStream fis = new FileInputStream(cacert);
                try {
                    // A null password loads the entries without checking the keystore's integrity.
                    ks.load(fis, null);
                } finally {
                    fis.close();
                }

                Enumeration aliases = ks.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = (String)aliases.nextElement();
                    X509Certificate cert = (X509Certificate)ks.getCertificate(alias);
                    // contains relies on certificate equality, so an entry already added from the
                    // constants or an earlier keystore is skipped. Each alias costs a linear scan
                    // of the list.
                    if (list.contains(cert)) {
                        continue;
                    }

                    list.add(cert);
                }
            }
            // Filled only after both loops succeed, so an exception earlier leaves certs null
            // rather than partly populated.
            certs = new X509Certificate[list.size()];

            for (i = 0; (i < list.size()); i++) {
                certs[i] = (X509Certificate)list.get(i);
            }

            if (debugKeyStore) {
                System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] total certs loaded: " + list.size());
            }
        } catch (Exception e) {
            // Reports to stderr and falls through, returning the still-null certs.
            System.err.println("[RelaxedX509TrustManagerJVM14.loadCACerts] Could not load java cacerts file '" + cacert.toString() + "' Error='" + e.getMessage() + "'");

        }
        return certs;

    }

    public static X509Certificate parseBase64Certificate(String base64Data) throws CertificateException
    {
        // The factory is created before decoding, so an unavailable X509 type fails before
        // Base64.decode runs.
        CertificateFactory factory = CertificateFactory.getInstance("X509");
        // Base64.decode yields the binary certificate bytes that the factory parses next. Bytes
        // that do not form a certificate make generateCertificate throw CertificateException.
        byte[] certData = Base64.decode(base64Data);
        return (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(certData));
    }

}
