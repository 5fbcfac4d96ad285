/*
 * Turns a byte stream into a configuration key holding service id, version, host, port, protocol
 * and license fields, filled by the post-read hook. getNewInstance buffers the whole stream, first
 * parses it as a Setting and returns the key named after this class, then falls back to matching
 * the first text line against three reply strings, each raising its own exception. Identity,
 * ordering and hashing depend only on rsvId. printMsg is the debug output used along the way.
 */
package com.ixdaria.obx.cxp;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.Setting;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;
import com.ixdaria.http.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public class RdrObc extends Key implements Comparable
{
    public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.cxp.RdrObc.debug"));
    private String rsvId;
    private String rsvVersion;
    
    private String protocol;
    private String hostname;
    private long port;

    private String licenseeName;
    private long licenseType;
    private String licenseKey;
    
    public RdrObc()
    {
        // The default key name equals the name that getNewInstance searches for among parsed keys.
        this("com.ixdaria.obx.cxp.RdrObc");
    }
    
    protected RdrObc(String keyname)
    {
        super(keyname);
    }
    
    public String getHostname()
    {
        return hostname;
    }
    
    public long getPort() 
    {
		return port;
	}
	public String getProtocol() 
	{
		return protocol;
	}

	public String getLicenseeName()
	{
	    return licenseeName;
	}

	@Override
	protected void postRead() throws SettingException$InvalidValueTypeExpt
	{
		// Fields are filled in this order; if the rsv-port or rsv-license-type lookup throws, the
		// fields after it keep their previous values.
		rsvId         = getStringValue("rsv-id");
		rsvVersion   = getStringValue("rsv-version");		
		
		hostname  = getStringValue("rsv-hostname");
		port      = getLongValue("rsv-port");
		protocol  = getStringValue("rsv-protocol");		

		licenseeName = getStringValue("rsv-licensee-name");
		licenseKey = getStringValue("rsv-license-key");
		licenseType = getLongValue("rsv-license-type");  // InvalidValueTypeExpt 
	}

	@Override
	public boolean equals(Object o)
	{
		// Two instances are equal exactly when their rsvId values are equal or both null, matching
		// compareTo.
		return compareTo(o) == 0;
	}
	
	@Override
	public int hashCode()
	{
	    // Null ids all hash to -1, which keeps hashCode consistent with equals.
	    return rsvId == null ? -1 : rsvId.hashCode();
	}
	
	@Override
	public int compareTo(Object o)
	{
		RdrObc obc = (RdrObc) o;
		
        // Null ids sort first: null against "a" gives -1, "a" against null gives 1, and two nulls
        // give 0.
        if (rsvId == null) 
        {
            return obc.rsvId == null ? 0 : -1;
        }
        if (obc.rsvId == null)
        {
            return 1;
        }
        return rsvId.compareTo(obc.rsvId);  
	}
	
	public static RdrObc getNewInstance(InputStream is)
	    throws RdrObc$FailedToGetHostException, RdrObc$FreeTrialDisabledException, RdrObc$NoSuchUserException, IOException
	{
	    // readBytes returns null when the stream ends before yielding any byte.
	    byte[] bytes = readBytes(is);	    
	    if (bytes == null)
	    {
	        if (DEBUG) 
	        { 
	            printMsg("[RdrObc][getNewInstance(InputStream)] getByteArray(is) == null"); 
	        }
	        return null;
	    }        
	    
	    // try over Setting class
	    InputStream myis = new ByteArrayInputStream(bytes);        
	    // Any Throwable from parsing or casting is swallowed, printed only when DEBUG is set, so
	    // control falls through to the string check.
	    try
        {
            Setting cxpSet = new Setting();
            cxpSet.read(myis);
            
            // The first key whose name matches this class's full name is returned, cast to RdrObc.
            ArrayList nObcs = new ArrayList(cxpSet.getKeys());            
            for (int i = 0; i < nObcs.size(); i++)
            {
                Key key = (Key) nObcs.get(i); 
                if (DEBUG) { printMsg("[RdrObc][getNewInstance(InputStream)] Key=" + key.getKeyName()); }

                if ("com.ixdaria.obx.cxp.RdrObc".equals(key.getKeyName()))
                    return (RdrObc) key;
            }
        } 
	    catch (Throwable tex)  
	    { 
	        if (DEBUG) { tex.printStackTrace(); }
	    } 
	    finally
	    {
	        myis.close();
	    }	    	    
	    
        // try by string
        myis = new ByteArrayInputStream(bytes);
        // Only the first line is compared, and it must match exactly; any other content leads to
        // the null return below.
        try
        {                  
	        String string = (new BufferedReader(new InputStreamReader(myis))).readLine();
	        if (DEBUG) {printMsg("[RdrObc][getNewInstance(InputStream)] " + string); }
	        if ("<Reply><FAILED_TO_GET_HOST/></Reply>".equals(string))
	            throw new RdrObc$FailedToGetHostException();
	        else if ("<Reply><NO_SUCH_USER/></Reply>".equals(string))
	            throw new RdrObc$NoSuchUserException();
	        else if ("<Reply><DISABLED/></Reply>".equals(string))
	            throw new RdrObc$FreeTrialDisabledException();
        }
	    finally
	    {
	        myis.close();
	    }	    	    
	        
	    return null;
	}

	/**
	 * A null stream raises InvalidParameterException. Data is read in chunks of up to 1024 bytes;
	 * reads of 1024, 1024 and 452 bytes grow the array to 1024, 2048, then 2500 bytes.
	 */
	private static byte[] readBytes(InputStream is) throws IOException
	{
	    if (is == null) throw new InvalidParameterException("[RdrObc][getByteArray] Error: null InputStream");

        byte[] byteArray = null;           
        byte[] buffer = new byte[1024];
        int bytesCount = 0;            
        int currentSize = 0;
        
        while ((bytesCount = is.read(buffer)) != -1)
        {
            byteArray = appendBytes(byteArray, buffer, bytesCount);
        }
                
        return byteArray;
	}

	private static byte[] appendBytes(byte[] bytesA, byte[] bytesB, int countB)
	{	    
        int lenA = bytesA != null ? bytesA.length : 0;
        // countB, not the buffer length, limits the copy, since a read may fill the buffer only in
        // part.
        int lenB = bytesB != null && countB > 0 ? countB : 0;
        
        // Returns null when both inputs are empty, so an empty stream never yields a zero-length
        // array.
        if (lenA + lenB == 0) return null;
        
	    byte[] newBytes = new byte[lenA + lenB];
	    if (lenA > 0) System.arraycopy(bytesA, 0, newBytes, 0, lenA);
	    if (lenB > 0) System.arraycopy(bytesB, 0, newBytes, lenA, lenB);
	    return newBytes;
	}
	
	public static void printMsg(String msg) 
	{
        java.io.PrintStream out = System.out;
        
        String tdate = LogUtil.getLogPrefix();
        String thrName = Thread.currentThread().getName();
        
        // Prefix, thread name and message are joined with no separator.
        out.println(tdate + thrName + msg);	   
	}
}
