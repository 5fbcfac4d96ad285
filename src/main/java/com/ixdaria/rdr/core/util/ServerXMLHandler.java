package com.ixdaria.rdr.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the Connector elements of a server.xml into the parser's connector list, in the order of
 * the file; a Certificate inside a connector gives it its certificate file.
 */
public class ServerXMLHandler extends DefaultHandler
{
    private final ServerXmlParser parser;

    /**
     * The connector being read; null outside a Connector element.
     */
    private Connector current;

    public ServerXMLHandler(ServerXmlParser parser)
    {
        this.parser = parser;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
    {
        if ("Connector".equals(localName))
        {
            Map<String, String> map = new LinkedHashMap<String, String>();
            for (int i = 0; i < atts.getLength(); i++)
            {
                // Keyed by local name. If two attributes share a local name, the later one wins.
                map.put(atts.getLocalName(i), atts.getValue(i));
            }
            current = new Connector(map);
            // Added when the element starts, so the list follows the order of the file.
            parser.connectors.add(current);
        }
        else if ("Certificate".equals(localName) && (current != null))
        {
            // certificateKeystoreFile is preferred. With neither attribute, setCertificate gets
            // null and keeps the file already set. Of several Certificates, the last one with a
            // file wins.
            String file = atts.getValue("certificateKeystoreFile");
            current.setCertificate((file != null) ? file : atts.getValue("certificateFile"));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        if ("Connector".equals(localName))
        {
            // Cleared so a later Certificate is not applied to a connector that has ended.
            current = null;
        }
    }
}
