package com.ixdaria.restore;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The descriptor of an index's list file (NAME.xml beside it): its root element's "extension"
 * attribute names the list file's format (".b2b" when it names none).
 */
public class ListFileInfo
{
	private final String extension;

	public ListFileInfo(String path) throws XmlReadException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuses any DOCTYPE, so no entity can be declared or fetched; a descriptor that has
			// one fails to read.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
			String value = root.getAttribute("extension");
			// getAttribute gives "" for a missing attribute. E.g. "zip" and ".zip" both give
			// ".zip", and no attribute gives ".b2b".
			this.extension = value.isEmpty() ? ".b2b" : (value.startsWith(".") ? value : "." + value);
		}
		catch (Exception e)
		{
			// Every failure, whether parsing or I/O, becomes an XmlReadException with the path in
			// the message.
			throw new XmlReadException("Failed to read list file descriptor " + path + ": " + e.getMessage(), e);
		}
	}

	public String getExtension()
	{
		return extension;
	}
}
