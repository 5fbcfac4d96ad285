/*
 * SAX callback that copies attributes of the root, license and response elements into the info
 * object of the owning RespXml while a response is read. Each start tag is tested against all
 * three element names, unknown attributes are skipped, and end tags do nothing.
 */
package com.ixdaria.rdr.core.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills the owner's info from the elements of a license response document.
 */
class LicenseRespHandler extends DefaultHandler
{
	/**
	 * RespXml.parse returns owner.info after parsing, so every setter call here lands in that
	 * returned object.
	 */
	final RespXml owner;

	LicenseRespHandler(RespXml owner)
	{
		super();

		this.owner = owner;
	}

	public void startElement(String uri, String localName, String qName, Attributes attrs)
	{
		// Elements are matched by local name but attributes by qualified name; the same type
		// attribute feeds setType here and setRespType on the response element.
		if (RespXml.rootElement.equals(localName))
		{
			// A null attribute list ends the loop at once; a repeated attribute overwrites the
			// earlier value.
			for (int i = 0; attrs != null && i < attrs.getLength(); i++)
			{
				String attr = attrs.getQName(i);
				if(RespXml.actionAttribute.equals(attr))
				{
					owner.info.setAction(attrs.getValue(i));
				}
				else if(RespXml.typeAttribute.equals(attr))
				{
					owner.info.setType(attrs.getValue(i));
				}
			}//end for			
		}
		
		if (RespXml.licenseElement.equals(localName))
		{
			for (int i = 0; attrs != null && i < attrs.getLength(); i++)
			{
				String attr = attrs.getQName(i);
				if(RespXml.licenseeAttribute.equals(attr))
				{
					owner.info.setLicensee(attrs.getValue(i));
				}
				else if(RespXml.productKeyAttribute.equals(attr))
				{
					owner.info.setProductKey(attrs.getValue(i));
				}
				else if(RespXml.licenseKeyAttribute.equals(attr))
				{
					owner.info.setLicenseKey(attrs.getValue(i));
				}
				else if("random-key".equals(attr))
				{
					owner.info.setRandomKey(attrs.getValue(i));
				}
				else if("token".equals(attr))
				{
					owner.info.setToken(attrs.getValue(i));
				}
			}//end for				
		}

		if ("response".equals(localName))
		{  
			for (int i = 0; attrs != null && i < attrs.getLength(); i++)
			{  
				String attr = attrs.getQName(i);

				if(RespXml.typeAttribute.equals(attr))
				{
					owner.info.setRespType(attrs.getValue(i));
				}
				else if ("message".equals(attr))
				{
					owner.info.setRespMsg(attrs.getValue(i));
				}

			}//end for         
		}

	}

	public void endElement(String uri, String name, String qName)
	{
		
	}
	
}
