/*
 * Carries a channel request or reply and converts it to and from a JDOM element, which
 * XmlServiceAdapter writes to and reads from its message files.
 */
package com.ixdaria.support;

import org.jdom.Element;

/**
 * One request or reply on the agent's XML channel: its type ("poll" asks, "do" starts a job), the
 * name of what is asked, an optional argument, and in a reply whether it was handled, the result
 * and a message.
 */
public class ServiceMessage
{
    private String type;
    private String name;
    private String argument;
    private boolean handled = false;
    private String result;
    private String message;

    public ServiceMessage(String type, String name)
    {
        this.type = type;
        this.name = name;
    }

    public ServiceMessage(String type, String name, String argument)
    {
        this(type, name);
        this.argument = argument;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getArgument()
    {
        return argument;
    }

    public boolean isHandled()
    {
        return handled;
    }

    public void setHandled(boolean handled)
    {
        this.handled = handled;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public Element toElement()
    {
        // The message text goes in a child named text, not message. The argument, result and text
        // children are written only when set, and handled is always written.
        Element e = new Element("message");
        e.setAttribute("type", type);
        e.setAttribute("name", name);
        e.setAttribute("handled", String.valueOf(handled));
        if (argument != null)
            e.addContent(new Element("argument").setText(argument));
        if (result != null)
            e.addContent(new Element("result").setText(result));
        if (message != null)
            e.addContent(new Element("text").setText(message));
        return e;
    }

    public static ServiceMessage fromElement(Element e)
    {
        // getChildText returns null for a missing child, so an absent argument, result or text
        // stays null, as it was on the sending side.
        ServiceMessage m = new ServiceMessage(e.getAttributeValue("type"), e.getAttributeValue("name"), e.getChildText("argument"));
        // Anything but "true" in any case, including a missing attribute, reads as false.
        m.handled = Boolean.parseBoolean(e.getAttributeValue("handled"));
        m.result = e.getChildText("result");
        m.message = e.getChildText("text");
        return m;
    }

    public String toString()
    {
        // For example, a handled poll of shutdown whose result is true prints poll:shutdown ->
        // true, and an argument is shown in brackets.
        return type + ":" + name + (argument != null ? "(" + argument + ")" : "") + (handled ? " -> " + result : "");
    }
}
