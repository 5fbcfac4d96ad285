package com.ixdaria.cbs.system.config.cert;

/**
 * Where a list of the server's SSL certificates is shown: in the dialog that adds certificates to
 * a system user's branding.
 */
public enum ListSslCertificateBean$Location
{
    /**
     * The only location; the add-certificate dialog of the branding builds its list with it.
     */
    BRANDING_ADD_SSL_CERT
}
