/*
 * Contract for types that read from and write to JDOM elements.
 */
package com.ixdaria.http;

import org.jdom.Element;

public interface XmlElement
{

	public void readElement(Element element);

	public Element toElement();
}
