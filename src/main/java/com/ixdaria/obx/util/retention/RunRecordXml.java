/*
 * Converts a RunRecord to and from XML. read parses a stream into a DOM and builds the record from
 * the root's version and runTime attributes, with one RetainJob for each RetainJob element. write
 * builds the same element shape and serialises it. A record written by write reads back with the
 * same attributes, and the same job ids in the same order.
 */
package com.ixdaria.obx.util.retention;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A retention run record as XML: {@code <RunRecord version=".." runTime=".."><RetainJob id=".."/>...</RunRecord>}.
 */
public class RunRecordXml
{
    public static RunRecord read(InputStream in) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With this feature set, the parser rejects any document that carries a DOCTYPE
        // declaration, so such input fails with an exception.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        List jobs = new ArrayList();
        // Matches RetainJob elements at any depth below the root, in document order.
        NodeList nodes = root.getElementsByTagName("RetainJob");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            jobs.add(new RetainJob(((Element) nodes.item(i)).getAttribute("id")));
        }
        return new RunRecord(root.getAttribute("version"), root.getAttribute("runTime"), jobs);
    }

    public static void write(OutputStream out, RunRecord record) throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("RunRecord");
        root.setAttribute("version", record.getVersion());
        root.setAttribute("runTime", record.getRunTime());
        // Each member of the list is cast to RetainJob, so a member of any other type makes the
        // write fail.
        for (Object job : record.getRetainJobList())
        {
            Element e = doc.createElement("RetainJob");
            e.setAttribute("id", ((RetainJob) job).getJobID());
            root.appendChild(e);
        }
        doc.appendChild(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(doc), new StreamResult(out));
    }
}
