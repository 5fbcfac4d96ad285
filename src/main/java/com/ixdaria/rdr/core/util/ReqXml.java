package com.ixdaria.rdr.core.util;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import lombok.SneakyThrows;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a licence request document: the action and type, the licence key (licensee, product
 * key, licence key, random key) and the requesting server (its IP addresses, the reason, and with
 * a ReqInfo55Bean its OS and version). A reply is parsed as a response document.
 */
public class ReqXml extends RespXml
{
    /**
     * The info is written as it stands when write runs, not when this is built.
     */
    public ReqXml(InfoFactory info)
    {
        setInfo(info);
    }

    @Override
    @SneakyThrows
    public void write(Writer writer)
    {
        // Serialises SAX events as they are produced, so elements and attributes are written in
        // call order.
        TransformerHandler hd = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
        hd.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF8");
        hd.setResult(new StreamResult(writer));
        hd.startDocument();
        AttributesImpl head = new AttributesImpl();
        // The root element carries the action and the type.
        add(head, actionAttribute, info.getAction());
        add(head, typeAttribute, info.getType());
        hd.startElement("", "", rootElement, head);

        // The licence element has only attributes; it is ended at once, so it stays empty.
        AttributesImpl key = new AttributesImpl();
        add(key, licenseeAttribute, info.getLicensee());
        add(key, productKeyAttribute, info.getProductKey());
        add(key, licenseKeyAttribute, info.getLicenseKey());
        // The random key is written even when it is "".
        add(key, "random-key", info.getRandomKey());
        hd.startElement("", "", licenseElement, key);
        hd.endElement("", "", licenseElement);

        AttributesImpl req = new AttributesImpl();
        add(req, "local-ip", info.getLocalIp());
        add(req, "net-ip", info.getNetIp());
        add(req, "reason", info.getReason());
        // With no ReqInfo55Bean, os and version are left out rather than written empty.
        if (info.getInfo55() != null)
        {
            add(req, "os", info.getInfo55().getOS());
            add(req, "version", info.getInfo55().getVersion());
        }
        // Written after the licence element, as the last child of the root.
        hd.startElement("", "", "request", req);
        hd.endElement("", "", "request");

        hd.endElement("", "", rootElement);
        hd.endDocument();
    }

    private static void add(AttributesImpl atts, String name, String value)
    {
        // No namespace and no local name, only the qualified name. Null is written as "", so every
        // attribute is always present.
        atts.addAttribute("", "", name, "CDATA", (value == null) ? "" : value);
    }
}
