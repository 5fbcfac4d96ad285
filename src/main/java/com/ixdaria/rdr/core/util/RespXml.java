/*
 * Holds a license response as an InfoFactory, filling it from XML through a SAX handler and
 * writing it back as XML. parse and write share the info field, so setInfo decides which object is
 * read into or serialised. The written document is a root element carrying action and type, with
 * an empty license child and an empty response child.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.rdr.core.lic.LicConstant;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reads and writes a license response document.
 */

public class RespXml implements XmlFactory 
{
	 	private CreateParser parser;
	 	private LicenseRespHandler handler;

	 	/**
	 	 * Starts as a new RespInfo; parse fills this same object, so attributes missing from a
	 	 * later document keep their values from earlier parses.
	 	 */
	 	InfoFactory info = new RespInfo();

	    /**
	     * Element and attribute names shared with LicenseRespHandler, which reads them statically.
	     */
	    static final String rootElement        = LicConstant.ROOT_ELEMENT;
	    static final String actionAttribute    = LicConstant.ACTION_ATTR;
	    static final String typeAttribute      = LicConstant.TYPE_ATTR;	    
	    static final String licenseElement     = LicConstant.LICENSE_ELEMENT;	    
	    static final String licenseeAttribute  = LicConstant.LICENSEE_ATTR;
	    static final String productKeyAttribute = LicConstant.PRODUCT_KEY_ATTR;
	    static final String licenseKeyAttribute = LicConstant.LICENSE_KEY_ATTR;
		
	    public void setInfo(InfoFactory info)
	    {
	    	this.info = info;
	    }
	    
	    public InfoFactory getInfo()
	    {
	    	return info;
	    }
	    
	    
	    /**
	     * Builds a fresh handler and parser on each call and returns the info object itself, not a
	     * copy.
	     */
	    public InfoFactory parse(InputStream is)
	    {
	    	handler = new LicenseRespHandler(this);
			parser = new CreateParser(handler);   		
    		parser.parse(is);
    		return info;	    		
	    }
	    
	    public void write(OutputStream os) {
	    	try {
	    		Writer writer = null;
	    		try{
	    			// Closing the writer in finally also closes os, and any exception, checked or
	    			// not, is rethrown unchanged.
	    			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF8"));
	    			write(writer);
	    		} finally {
	    			if(writer != null) {
	    				writer.close();
	    			}
	    		}
	    	} catch (Throwable t) {
	    		throw sneakyThrow(t);
	    	}
	    }
	  
		/**
		 * Serialises info without closing writer; random-key and token, though read by the
		 * handler, are not written.
		 */
		public void write(Writer writer) 
		{
			try
			{ 
				StreamResult streamResult = new StreamResult(writer);
				
				SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
				TransformerHandler hd = tf.newTransformerHandler();
				Transformer serializer = hd.getTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "UTF8");
                hd.setResult(streamResult);
	                // Order matters: each startElement needs a matching endElement before
	                // endDocument, with license and response nested inside the root.
	                hd.startDocument();
	                						
					AttributesImpl xmlHeadAtts = new AttributesImpl();
					xmlHeadAtts.addAttribute("", "", actionAttribute,   "CDATA", info.getAction()); 
					xmlHeadAtts.addAttribute("", "", typeAttribute, "CDATA",  info.getType()); 
					hd.startElement("","",  rootElement, xmlHeadAtts);					
					
					AttributesImpl extraAtts = new AttributesImpl();
					extraAtts.addAttribute("", "", licenseeAttribute, "CDATA", info.getLicensee()); 
					extraAtts.addAttribute("", "", productKeyAttribute, "CDATA", info.getProductKey());
					extraAtts.addAttribute("", "", licenseKeyAttribute, "CDATA", info.getLicenseKey());
					hd.startElement("","",  licenseElement, extraAtts);
					hd.endElement("","",  licenseElement);
	                             	                   
                    AttributesImpl responseAtts = new AttributesImpl();
                    // The response element reuses the root's type attribute name but carries
                    // getRespType instead of getType.
                    responseAtts.addAttribute("", "", typeAttribute, "CDATA", info.getRespType());
                    responseAtts.addAttribute("", "", "message", "CDATA", info.getRespMsg());
                    hd.startElement("","",  "response", responseAtts);
                    hd.endElement("","",  "response");

					hd.endElement("","",  rootElement);
                      	                    
	                hd.endDocument();	           
	                
			}catch (TransformerConfigurationException e) {
				e.toString();
			}catch (SAXException e) {
				e.toString();
			}
		}

		// Rethrows a checked exception without wrapping it.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
		{
			// The cast is erased at run time, so the original throwable leaves as it is while
			// callers see only a RuntimeException type.
			throw (T) thrown;
		}
}
