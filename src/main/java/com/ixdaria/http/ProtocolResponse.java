/*
 * Holds one protocol response and converts it to and from a JDOM element. readElement takes the
 * element's own name as the owner id. It requires non-empty service-id and target-id attributes
 * and a numeric timestamp attribute, and reads an optional xce child into a ProtocolElement.
 * toElement writes the same attributes back under an element named by the owner id, so the two
 * methods round-trip. The constructor stamps the current time, and readElement replaces that
 * value.
 */
package com.ixdaria.http;

import lombok.SneakyThrows;
import org.jdom.Element;

public class ProtocolResponse implements XmlElement
{
	private String ownerId;

	private String serviceId;

	private long timestamp;

	private String targetId;

	private ProtocolElement protocolElement;

	public ProtocolResponse()
	{
		this.timestamp = System.currentTimeMillis();
	}

	public String getOwnerId()
	{
		return ownerId;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public String getTargetId()
	{
		return targetId;
	}

	public ProtocolElement getProtocolElement()
	{
		return protocolElement;
	}

	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
	}

	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setTargetId(String targetId)
	{
		this.targetId = targetId;
	}

	public void setProtocolElement(ProtocolElement protocolElement)
	{
		this.protocolElement = protocolElement;
	}

	/**
	 * SneakyThrows lets the ProtocolException thrown below leave a method whose interface
	 * signature declares no exceptions.
	 */
	@Override
	@SneakyThrows
	public void readElement(Element responseElement)
	{
		final org.jdom.Element root = responseElement;

		// owner-id
		this.ownerId = root.getName();

		// service-id
		this.serviceId = root.getAttributeValue("service-id");
		// A missing and an empty attribute are rejected with the same message, and the same rule
		// applies to target-id and timestamp.
		if (this.serviceId == null)
			throw new ProtocolException("<service-id> not set in <response>");
		if (this.serviceId.equals(""))
			throw new ProtocolException("<service-id> not set in <response>");

		// target-id
		this.targetId = root.getAttributeValue("target-id");
		if (this.targetId == null)
			throw new ProtocolException("<target-id> not set in <response>");
		if (this.targetId.equals(""))
			throw new ProtocolException("<target-id> not set in <response>");

		// timestamp
		String timestamp = root.getAttributeValue("timestamp");
		if (timestamp == null)
			throw new ProtocolException("<timestamp> not set in <response>");
		if (timestamp.equals(""))
			throw new ProtocolException("<timestamp> not set in <response>");

		try
		{
			// For example, "42" parses to 42, while "12a" raises NumberFormatException, which is
			// rethrown as a ProtocolException.
			this.timestamp = Long.parseLong(timestamp);
		}
		catch (NumberFormatException e)
		{
			throw new ProtocolException("<timestamp> not set correctly in <response>");
		}

		// xce
		org.jdom.Element xce = root.getChild("xce");
		// Without an xce child, protocolElement keeps its earlier value, which is null on a fresh
		// object.
		if (xce != null)
		{
			String xceName = xce.getName();
			// getChild matched by name, so xceName is always "xce" here.
			this.protocolElement = new ProtocolElement(xceName);
			this.protocolElement.readElement(xce);
		}
	}

	public Element toElement()
	{
		// The owner id becomes the element name, mirroring readElement, which took it from the
		// root element's name.
		org.jdom.Element root = new org.jdom.Element(this.ownerId);

		root.setAttribute("service-id", this.serviceId);
		// Written as a decimal string so that readElement can parse it back with Long.parseLong.
		root.setAttribute("timestamp", String.valueOf(this.timestamp));
		root.setAttribute("target-id", this.targetId);

		if (this.protocolElement != null)
			root.addContent(this.protocolElement.toElement());

		return root;
	}

	public String toString()
	{
		// Unset fields appear as "null" in the text.
		String toString = "";
		toString += "OwnerID: " + this.ownerId + " ";
		toString += "ServiceID: " + this.serviceId + " ";
		toString += "Timestamp: " + String.valueOf(this.timestamp) + " ";
		toString += "TargetID: " + this.targetId + " ";
		toString += "ProtocolElement: " + String.valueOf(this.protocolElement);
		return toString;
	}
}
