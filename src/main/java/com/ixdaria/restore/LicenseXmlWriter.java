/*
 * Streams a license request as XML through a SAX TransformerHandler. Element order follows the
 * call order in writeXml. A license element is opened with request attributes, then an empty
 * license-key-parameters element is written. Next comes a clients element holding os, cpu, ram, hv
 * and tz, then one bset per backup-set count and one dest per destination count. Finally clients
 * and license are closed in reverse order. Getter failures are wrapped in SAXException so they
 * leave through writeXml's catch.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.MachineInfo;
import com.ixdaria.afc.util.TextEncoder;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class LicenseXmlWriter
{
    /**
     * Shared static encoder for the backup-set and destination names written as v attributes.
     */
    public final static TextEncoder ENCODER = new TextEncoder(null, TextEncoder.DEFAULT);
    
    /**
     * Supplies the action, type, reason, machine uid, client type and the LicenseInfo read in
     * writeXml.
     */
    private LicenseRequest parameters;
    
    public LicenseXmlWriter(LicenseRequest parameters)
    {
        this.parameters = parameters;
    }
    
    public void write(OutputStream outputStream) throws IOException
    {
        // A null stream writes nothing.
        if(outputStream == null)
        {
            return;
        }
        
        Writer writer = null;
        
        try
        {
            // Wraps the stream in a UTF-8 BufferedWriter; closing it in finally flushes buffered
            // XML and closes the caller's stream too.
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            
            writeXml(writer);
        }
        finally
        {
            if(writer != null)
            {
                writer.close();
            }
        }        
    }
    
    public void writeXml(Writer writer)
    {
        if(writer == null)
        {
            return;
        }
        
        try
        {
            // Read once and passed to each helper that needs machine or usage data.
            final LicenseInfo licenseInfo = parameters.getLicenseInfo();
            
            StreamResult streamResult = new StreamResult(writer);            
            SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();            
            TransformerHandler hd = tf.newTransformerHandler();            
            Transformer serializer = hd.getTransformer();                
            // Matches the UTF-8 writer built in write, so the declared encoding agrees with the
            // bytes.
            serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
            hd.setResult(streamResult);
            hd.startDocument();

            // <license>
            writeLicense(hd, licenseInfo);
            
            // <license-key-parameters
            writeKeyParameters(hd);
            
            // <clients>
            writeClients(hd, licenseInfo);
            
            // </clients>
            endClients(hd);
            
            // </license>
            endLicense(hd);
            
            hd.endDocument();
        }
        catch(TransformerConfigurationException te)
        {
            te.toString();
        }
        catch(SAXException se)
        {
            se.toString();
        } 
    }
    
    //<license period="..." type="..." action="..." reason="...">
    private void writeLicense(TransformerHandler hd, LicenseInfo licenseInfo) throws SAXException
    {
        AttributesImpl atts = new AttributesImpl();
        // Values come straight from the request; only the backup-set and destination names pass
        // through ENCODER.
        atts.addAttribute("", "", "action", "CDATA", parameters.getAction());
        atts.addAttribute("", "", "type", "CDATA", parameters.getType());
        atts.addAttribute("", "", "reason", "CDATA", parameters.getReason());
        atts.addAttribute("", "", "period", "CDATA", licenseInfo.getPeriod());
        hd.startElement("","","license",atts);
    }
    
    //<license-key-parameters machine-uid="..." product-type="..." version-number="..." client-type="..." />
    private void writeKeyParameters(TransformerHandler hd) throws SAXException
    {
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "", "machine-uid", "CDATA", parameters.getMachineUid());
        // Product type and version come from the static project info, not from the request.
        atts.addAttribute("", "", "product-type", "CDATA", ClientContext.getProjectInfo().getProductType());
        atts.addAttribute("", "", "version-number", "CDATA", ClientContext.getProjectInfo().getVersionNumber());
        atts.addAttribute("", "", "client-type", "CDATA", parameters.getClientType());
        hd.startElement("","","license-key-parameters",atts);
        hd.endElement("","","license-key-parameters");
    }
    
    //<clients>
    private void writeClients(TransformerHandler hd, LicenseInfo licenseInfo) throws SAXException
    {
        MachineInfo machineInfo = licenseInfo.getMachineInfo();
        AttributesImpl atts = new AttributesImpl();
        // The same atts list passed here is reused by every child writer below, each adding to it.
        hd.startElement("","","clients",atts);

        writeOs(hd, atts, machineInfo);
        writeCpu(hd, atts, machineInfo);
        writeRam(hd, atts, machineInfo);
        writeHv(hd, atts, machineInfo);
        writeTz(hd, atts, machineInfo);
        
        writeBackupSets(hd, atts, licenseInfo);
        writeDestinations(hd, atts, licenseInfo);
    }
    
    //<os v="..." c="1" />
    private void writeOs(TransformerHandler hd, AttributesImpl atts, MachineInfo machineInfo) throws SAXException
    {
        // Any exception from the machine getter is rethrown as SAXException.
        try
        {
            atts.addAttribute("", "", "v", "CDATA", machineInfo.getOs());
        }
        catch(Exception ex)
        {
            throw new SAXException(ex);
        }
        // Count is always 1 for machine details, unlike the map counts used for bset and dest.
        atts.addAttribute("", "", "c", "CDATA", Integer.toString(1));
        hd.startElement("","","os",atts);
        hd.endElement("","","os");
    }
    
    //<cpu v="..." c="1" />
    private void writeCpu(TransformerHandler hd, AttributesImpl atts, MachineInfo machineInfo) throws SAXException
    {
        try
        {
            // Same pattern as writeOs, with the CPU value.
            atts.addAttribute("", "", "v", "CDATA", machineInfo.getCpu());
        }
        catch(Exception ex)
        {
            throw new SAXException(ex);
        }
        atts.addAttribute("", "", "c", "CDATA", Integer.toString(1));
        hd.startElement("","","cpu",atts);
        hd.endElement("","","cpu");
    }
    
    //<ram v="..." c="1" />
    private void writeRam(TransformerHandler hd, AttributesImpl atts, MachineInfo machineInfo) throws SAXException
    {
        try
        {
            // Same pattern as writeOs, with the RAM value.
            atts.addAttribute("", "", "v", "CDATA", machineInfo.getRam());
        }
        catch(Exception ex)
        {
            throw new SAXException(ex);
        }
        atts.addAttribute("", "", "c", "CDATA", Integer.toString(1));
        hd.startElement("","","ram",atts);
        hd.endElement("","","ram");
    }
    
    //<hv v="..." c="1" />
    private void writeHv(TransformerHandler hd, AttributesImpl atts, MachineInfo machineInfo) throws SAXException
    {
        try
        {
            // Same pattern as writeOs, with the hypervisor value.
            atts.addAttribute("", "", "v", "CDATA", machineInfo.getHypervisor());
        }
        catch(Exception ex)
        {
            throw new SAXException(ex);
        }
        atts.addAttribute("", "", "c", "CDATA", Integer.toString(1));
        hd.startElement("","","hv",atts);
        hd.endElement("","","hv");
    }
    
	//<tz v="..." c="1" />
	private void writeTz(TransformerHandler hd, AttributesImpl atts, MachineInfo machineInfo) throws SAXException
	{
	    try
	    {
	        // Same pattern as writeOs, with the time zone value.
	        atts.addAttribute("", "", "v", "CDATA", machineInfo.getTimeZone());
	    }
	    catch(Exception ex)
	    {
	        throw new SAXException(ex);
	    }
	    atts.addAttribute("", "", "c", "CDATA", Integer.toString(1));
	    hd.startElement("","","tz",atts);
	    hd.endElement("","","tz");
	}
    
//    <bset v="..." c="1" /> ...
    private void writeBackupSets(TransformerHandler hd, AttributesImpl atts, LicenseInfo licenseInfo) throws SAXException
    {
    	if (SurveyConfig.debug)
    		System.out.println("[survey][writeBackupSet] Start");
    	// HashMap order is unspecified, so bset elements may appear in any order between runs.
    	for (Iterator it = licenseInfo.getUsageStats().getBackupSetCounts().entrySet().iterator(); it.hasNext();)
    	{
    		Map.Entry e = (Map.Entry) it.next();
    		
    		if (SurveyConfig.debug)
    			System.out.println("[survey][writeBackupSet] VALUE=\"" + (String) e.getKey() +"\"; COUNT=" + e.getValue());
    		
            try
            {
                // Keys must be Strings; the encoded name becomes v and an encoding failure becomes
                // a SAXException.
                atts.addAttribute("", "", "v", "CDATA", ENCODER.encode((String)e.getKey()));
            }
            catch(Exception ex)
            {
                throw new SAXException(ex);
            }
            // The count value is turned into text by string concatenation, so any Integer or Long
            // prints in decimal.
            atts.addAttribute("", "", "c", "CDATA", e.getValue() + "");
            hd.startElement("","","bset",atts);
            hd.endElement("","","bset");
    	}
    	
    	if (SurveyConfig.debug)
    		System.out.println("[survey][writeBackupSet] End");
    }
    
//    <dest v="..." c="1" />
    private void writeDestinations(TransformerHandler hd, AttributesImpl atts, LicenseInfo licenseInfo) throws SAXException
    {
    	// Same as writeBackupSets for the destination map, without debug output.
    	for (Iterator i = licenseInfo.getUsageStats().getDestinationCounts().entrySet().iterator(); i.hasNext();)
    	{
    		Map.Entry e = (Map.Entry) i.next();
    		
            try
            {
                atts.addAttribute("", "", "v", "CDATA", ENCODER.encode((String)e.getKey()));
            }
            catch(Exception ex)
            {
                throw new SAXException(ex);
            }
            atts.addAttribute("", "", "c", "CDATA", e.getValue() + "");
            hd.startElement("","","dest",atts);
            hd.endElement("","","dest");
    	}
    }
    
    //</license>
    private void endLicense(TransformerHandler hd) throws SAXException
    {
        hd.endElement("","","license");
    }
    
    //</clients>
    private void endClients(TransformerHandler hd) throws SAXException
    {
        hd.endElement("","","clients");
    }
}
