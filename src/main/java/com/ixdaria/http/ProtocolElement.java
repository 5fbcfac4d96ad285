package com.ixdaria.http;

import org.jdom.Element;

/**
 * The "xce" payload of a response: its attributes and children are kept as read and written back
 * under the same name.
 */
public class ProtocolElement implements XmlElement
{
    private final String name;

    private Element content;

    public ProtocolElement(String name)
    {
        this.name = name;
        this.content = new Element(name);
    }

    public String getName()
    {
        return name;
    }

    public Element getContent()
    {
        return content;
    }

    public void readElement(Element element)
    {
        // Works on a detached copy, so later changes to the source tree do not reach it.
        this.content = (Element) element.clone();
        this.content.detach();
    }

    public Element toElement()
    {
        Element e = (Element) content.clone();
        // The copy is renamed, so it is written under this name whatever name it was read under.
        e.setName(name);
        return e;
    }

    public String toString()
    {
        return name;
    }
}
