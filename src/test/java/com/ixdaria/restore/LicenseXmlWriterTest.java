/*
 * Writes a licence request for fixed project info and usage counts into a byte array, parses it
 * back with the JDK DOM parser, and checks attributes of the license, license-key-parameters, tz,
 * os, bset and dest elements. ClientContext.setProjectInfo sets the static state from which the
 * product type and version attributes come.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ixdaria.afc.util.MachineInfo;

/**
 * A licence request written by LicenseXmlWriter: the request, the product, this machine and
 * the usage counts, with names encoded.
 */
class LicenseXmlWriterTest
{
    @Test
    void writesTheLicenceRequest() throws Exception
    {
        // Static state; the product-type and version-number values checked below are these two
        // strings.
        ClientContext.setProjectInfo(new ObcProjectInfo("OBM", "9.1.0.0"));
        // A LinkedHashMap keeps insertion order, so the second bset element is the one for the
        // accented name.
        HashMap sets = new LinkedHashMap();
        sets.put("File", 2);
        // The set name holds two e-acute characters, to check how names are encoded.
        sets.put("MySQL \u00e9t\u00e9", 1);
        HashMap dests = new HashMap();
        dests.put("Local", 3);
        // "30" is expected back as the period attribute.
        LicenseInfo info = new LicenseInfo(new MachineInfo(), new SurveyStats(sets, dests), "30");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The request's strings come back as action, type and reason on license, and uid-1 and obc
        // as machine-uid and client-type.
        new LicenseXmlWriter(new LicenseRequest("request", "trial", "new install", "uid-1", "obc", info)).write(out);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        Element license = doc.getDocumentElement();
        assertEquals("license", license.getTagName());
        assertEquals("request|trial|new install|30", license.getAttribute("action") + "|" + license.getAttribute("type") + "|"
            + license.getAttribute("reason") + "|" + license.getAttribute("period"));
        Element key = (Element) doc.getElementsByTagName("license-key-parameters").item(0);
        assertEquals("uid-1|OBM|9.1.0.0|obc", key.getAttribute("machine-uid") + "|" + key.getAttribute("product-type") + "|"
            + key.getAttribute("version-number") + "|" + key.getAttribute("client-type"));
        // The tz value is the JVM's default time zone id.
        assertEquals(TimeZone.getDefault().getID(), ((Element) doc.getElementsByTagName("tz").item(0)).getAttribute("v"));
        assertTrue(((Element) doc.getElementsByTagName("os").item(0)).getAttribute("v").startsWith(System.getProperty("os.name")));
        assertEquals(2, doc.getElementsByTagName("bset").getLength());
        Element mysql = (Element) doc.getElementsByTagName("bset").item(1);
        // Each e-acute is percent-encoded as its UTF-8 bytes, %C3%A9, while the space is kept as
        // it is.
        assertEquals("MySQL %C3%A9t%C3%A9|1", mysql.getAttribute("v") + "|" + mysql.getAttribute("c"));
        assertEquals("Local|3", ((Element) doc.getElementsByTagName("dest").item(0)).getAttribute("v") + "|"
            + ((Element) doc.getElementsByTagName("dest").item(0)).getAttribute("c"));
    }
}
