package com.ixdaria.afc.cxp;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cbs.SystemConstants;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.jdom.Element;
import org.xml.sax.Attributes;

/**
 * <p>
 * <b>Data type for string variable which will be expanded.</b>
 * </p>
 */
public class ExpandStringValue extends Value implements IConstants
{
	/**
	 * The string as stored; neither getter expands or changes it.
	 */
	private String expandString;
	
	private ExpandStringValue()
	{
		this(null);
	}
	/**
	 * Constructor.
	 * @param id a <code>String</code> to specify the ID of this object.
	 */	
	public ExpandStringValue(String id)
	{
		this(id, null);
	}
	/**
	 * Constructor.
	 * @param id a <code>String</code> to specify the ID of this object.
	 * @param expandString a <code>String</code> for the string to be stored.
	 */
	public ExpandStringValue(String id, String expandString)
	{
		super(id);
		this.expandString = expandString;
	}
	/**
	 * Constructor.
	 * @param expandString a <code>String</code> to be used for <code>ExpandStringValue</code>
	 * @param id a <code>String</code> to be used for <code>Value</code>.
	 * @param values a <code>ArrayList</code> to be used for <code>Value</code>.
	 * @param visible a <code>boolean</code> to be used for <code>Value</code>.
	 * @param enabled a <code>boolean</code> to be used for <code>Value</code>.
	 */
	private ExpandStringValue(String expandString, String id, ArrayList<Attribute> values, boolean visible, boolean enabled)
	{
		super(id, values, visible, enabled);
		this.expandString = expandString;	
	}
	
	/**
	 * Parse the input by <code>org.xml.sax.helpers.DefaultHandler</code>
	 * @param namespaceURI a <code>String</code> for Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param localName a <code>String</code> for the local name (without prefix), or the empty string if Namespace processing is not being performed.
	 * @param qName a <code>String</code> for the qualified name (with prefix), or the empty string if qualified names are not available.
	 * @param attributes the attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
	 */
	public void parse(String namespaceURI, String localName, String qName, Attributes attributes)
	{
		super.parse(namespaceURI, localName, qName, attributes);
		// A missing data attribute leaves the current string in place instead of clearing it.
		if (attributes.getValue("data") != null)
		{
			expandString = attributes.getValue("data");
		}
	}
	/**
	 * Write this value as a Value element to XML.
	 * @param node a <code>Element</code> to add node to.
	 */
	public void write(Element node)
	{
		//Write <Value>
		Element valueNode = new Element("Value");
		super.writeValue(valueNode);

		//Write data attribute
		valueNode.setAttribute(new org.jdom.Attribute("data", (expandString == null) ? "" : StringUtil.escape(expandString, '?')));
			
		super.write(node, valueNode);
	}
	/**
	 * Write [option]
	 *  |-... Common elements/attributes
	 *  |-data: The string of this object.
	 * 
	 * at the specified level to the output stream. 
	 * @param output a <code>Writer</code> to write to.
	 * @param level the amount of tab to write in front of "<".
	 * @throws IOException if it failed to write to the output stream. 
	 */
	public void write(Writer output, int level) throws IOException {
		
		//Write comment and tabs
		super.writeComment(output, level);
		for (int i = 0; i < level; i++)
		{
			output.write("\t");
		}
		
		//Write data attribute
		output.write("<Value");
		// The string is escaped with '?' first and only then escaped for XML, so both layers are
		// undone when it is read back.
		String data = StringUtil.escapeXml((expandString == null) ? "" : StringUtil.escape(expandString, '?'));
		output.write(" data=\"" + data + "\"");

		//Write [common]
		super.write(output, level);
		
		//Write end
		if (attributes.isEmpty())
		{
			output.write(" />");
		}
		else
		{
			for (int i = 0; i < level; i++)
			{
				output.write("\t");
			} 
			output.write("</Value>");
		}
		output.write(SystemConstants.LINE_SEPARATOR);
	}
	
	/** 
	 * Get the type of this Object.
	 * @return a <code>String</code> to represent the expand-string type.
	 */
	public final String getType()
	{
		return "expand-string";
	}
	/**
	 * Get the string of this object in its internal format.
	 * @return a <code>String</code> to represent the string.
	 */
	public String getExpandString()
	{
		return expandString;
	}
	/**
	 * Get the stored string of this object.
	 * @return a <code>String</code> to represent the stored string.
	 */
	public String getExpandedValue()
	{
		// Gives back the same string as getExpandString.
		return expandString;
	}
	/**
	 * Set the string of this object.
	 * @param expandString a <code>String</code> to store.
	 */
	public void setString(String expandString)
	{
		this.expandString = expandString;
	}
	
	/** Clone an ExpandStringValue */
	protected ExpandStringValue clone()
	{
		// Delegates with a fresh instance, so the base-class fields are copied as well.
		return clone(new ExpandStringValue());
	}
	
	protected ExpandStringValue clone(Value value)
	{
		// A null target falls back to a new instance of this class.
		if (value == null)
		{
			return this.clone();
		}
		else if (value instanceof ExpandStringValue)
		{
			ExpandStringValue destination = (ExpandStringValue) value;
			super.clone(destination);
			// Shared by reference because String is immutable.
			destination.expandString = this.expandString; //No need to clone as it is immutable already.

			return (ExpandStringValue) destination;			
		}
		else
		{
			// Any other Value subtype is refused, since it has no field to hold the string.
			throw new RuntimeException("Incompatible type for cloning, ExpandStringValue object is required.");
		}
	}
}
