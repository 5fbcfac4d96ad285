package com.ixdaria.rdr.core.util;

import com.ixdaria.sxu.element.ConnectorAttribute;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Connector element of the server's server.xml: its attributes as written there, and the file of
 * its SSL certificate (its keystoreFile, or the keystore or certificate file of its Certificate).
 */
public class Connector
{
    /**
     * Insertion-ordered, so attributes keep the order they had in the element.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    /**
     * Stays "" when neither keystoreFile nor a Certificate gives a file.
     */
    private String certificate = "";

    public Connector(Map<String, String> attributes)
    {
        // The map is copied, so later changes to the caller's map do not reach this connector.
        this.attributes.putAll(attributes);
        // Set first from keystoreFile; a Certificate element read later replaces it.
        setCertificate(getAttribute("keystoreFile"));
    }

    /**
     * The attribute's value, "" when the element has none.
     */
    public String getAttribute(String name)
    {
        String value = attributes.get(name);
        return (value == null) ? "" : value;
    }

    /**
     * The attribute's value, or its default when the element has none.
     */
    public String getValue(ConnectorAttribute attribute)
    {
        String value = attributes.get(attribute.getName());
        // Unlike getAttribute, an absent attribute gives the attribute's default rather than "".
        return (value == null) ? attribute.getDefaultValue() : value;
    }

    public String getCertificate()
    {
        return certificate;
    }

    public void setCertificate(String certificate)
    {
        // A null or empty file is ignored, so a Certificate without a file keeps the keystoreFile
        // already set.
        if ((certificate != null) && !"".equals(certificate))
        {
            this.certificate = certificate;
        }
    }
}
