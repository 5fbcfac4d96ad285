/*
 * Picks a direct, HTTP-proxy or SOCKS-proxy NetConnector and posts license XML to the license
 * servers through it. send serialises a request XmlFactory, builds a request path from its
 * licensee and product key, and hands the bytes to doPost, which walks the server host list until
 * one reply parses. The local IP and OS name are computed once, URL-encoded, when the class is
 * initialised.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.afc.SystemInfo;
import com.ixdaria.afc.net.NetConnector;
import com.ixdaria.cbs.UrlEncoder;
import com.ixdaria.cbs.ServerHosts;
import com.ixdaria.cbs.ServerFlags;
import com.ixdaria.obx.cxp.cloud.ProxySettings;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.admin.SystemLog$Type;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.security.PublicKey;

public abstract class ServerConnector
{	
	private static final String osName = UrlEncoder.encode(SystemInfo.OS_NAME);

	/**
	 * Looked up during class initialisation, so a failed lookup fixes the placeholder text for the
	 * life of the class.
	 */
	private static final String localIp = UrlEncoder.encode(lookupLocalIp());	    
	
	/**
	 * Set by each subclass constructor; setPublicKeys and send use it, so it must be non-null
	 * before they run.
	 */
	protected NetConnector connector;

	protected ServerConnector(NetConnector connector)
	{
		this.connector = connector;
	}

	public static ServerConnector getInstance(ProxySettings ps)
	{
		return getInstance(ps.isEnabled(), ps.getType(),
				ps.getHost(), ps.getPort(), ps.getUsername(), ps.getPassword());
	}
	
	/**
	 * @param isProxy true to connect through a proxy
	 * @param type "HTTP" for an HTTP proxy, otherwise a SOCKS proxy is used
	 * @param proxyHost proxy host or ip in string
	 * @param proxyPort proxy port in string
	 * @param proxyUser proxy username (empty together with the password for no authentication)
	 * @param proxyPwd proxy password
	 */
	public static ServerConnector getInstance(boolean isProxy, String type,
			String proxyHost, String proxyPort, String proxyUser, String proxyPwd)
	{
		if(!isProxy)
		{
			return new LSConnector();
		}
		
		// Compared case-sensitively: any type other than exactly HTTP, including null, yields a
		// SOCKS connector.
		if("HTTP".equals(type))
		{
			return new LSProxyConnector(proxyHost, proxyPort, proxyUser, proxyPwd);
		}
		else
		{
			return new LSSockConnector(proxyHost, proxyPort, proxyUser, proxyPwd);
		}
	}

	private static final String lookupLocalIp()
    {
        // Returned when the lookup throws; the throwable is printed rather than logged.
        String ip = "No IP Found.";
        try
        {
            InetAddress localhost = Inet4Address.getLocalHost();
            String hostAddress = localhost.getHostAddress();
            
            if (ServerFlags.debugLicenseCheck)
            {
            	String msg = "[Debug:DailyLicenseCheck]  Localhost IP = " + hostAddress;
            	Config.getLogger().logSystemInfo(msg, SystemLog$Type.SystemInfo, "", "");
            }
            
            return hostAddress;
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
            return ip;
        }
    }
	
    /**
     * Both branches build the same query and differ only in servlet path. For product key
     * ABCDE-1234 only ABCDE is sent as PKey; a key of five characters or fewer yields an empty
     * path, and a null key throws.
     */
    private static final String buildRequestPath(String licenseeName, String productKey)
    {
        if(ServerFlags.useLicServer60)
        {
            if (productKey.length() > 5)
            {                
                return "/als/RdrLicServer60.do?IP=" + localIp + 
                       "&OS=" + osName + 
                       "&LicenseeName=" + UrlEncoder.encode(licenseeName) +
                       "&PKey=" + UrlEncoder.encode(productKey.substring(0,5))+
                       "&MajVer=10" +
                       "&MinVer=1.0.26";
            }
            else
            {
                return "";
            }
        }
        else
        {
            if (productKey.length() > 5)
            {                
                return "/als/RdrLicServer.do?IP=" + localIp + 
                       "&OS=" + osName + 
                       "&LicenseeName=" + UrlEncoder.encode(licenseeName) +
                       "&PKey=" + UrlEncoder.encode(productKey.substring(0,5))+
                       "&MajVer=10" +
                       "&MinVer=1.0.26";
            }
            else
            {
                return "";
            }            
        }
    }
	
    public void setPublicKeys(PublicKey[] publicKeys)
    {
        connector.setPublicKeys(publicKeys);
    }
    
    /**
     * Tries each host in ServerHosts.HOSTS on the licence port of Config and returns the first parsed reply. Only an
     * IOException moves on to the next host. Once every host has failed, the last IOException is
     * rethrown unwrapped. With no hosts configured the result is null.
     */
    public static InfoFactory doPost(XmlFactory factory, NetConnector lsConnector, 
            String licenseRegPath, byte[] postContent, String contentType, boolean isAuto) 
    {
        try
        {
            InputStream is = null;
            IOException ioException = null;
            // Example: with hosts a and b, an IOException from a is logged and remembered, then b
            // is tried and its parsed reply returned.
            for (String server : ServerHosts.HOSTS)
            {
                try
                {
                    is = lsConnector.post(server, Config.getLicenseServerPort(), licenseRegPath, 
                        postContent, contentType, isAuto);
                    // With a null factory the post still runs and null is returned once the stream
                    // is closed.
                    return (factory != null) ? factory.parse(is) : null;
                }
                catch (IOException e)
                {
                    Config.getLogger().logSystemError(
                        "[ServerConnector.doPost] " + server + "/" + licenseRegPath, e, 
                        SystemLog$Type.SystemError, "", "");
                    
                    ioException = e;
                }
                finally 
                {
                    // A failure in close escapes the loop and is rethrown, even after a successful
                    // parse.
                    if (is != null)
                    {
                        is.close();
                    }
                }
            }
            
            if (ioException != null)
            {
                throw ioException;
            }

            return null;
        }
        catch (Throwable t)
        {
            // Checked exceptions leave unwrapped, so callers of send may receive an IOException
            // although none is declared.
            throw sneakyThrow(t);
        }
    }

		
	/**
	 * Writes the whole request into memory first, then posts it as application/xml with isAuto
	 * false and parses the reply with respXml.
	 */
	public InfoFactory send(XmlFactory reqXml, XmlFactory respXml)
	{	    
		// Create streams for the object.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		reqXml.write(baos);        		    			
			
		byte[] postContent  = baos.toByteArray(); 	
        String pCode = reqXml.getInfo().getLicensee();
		String prodKey = reqXml.getInfo().getProductKey();
		// An empty path from a short product key is still posted as it is.
		String requesturi = buildRequestPath(pCode, prodKey);

		InfoFactory infoFac = doPost(respXml, connector, requesturi, postContent, "application/xml", false);
		
		return infoFac;
	}

	// Rethrows a checked exception without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
