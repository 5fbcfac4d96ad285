/*
 * Base for request messages that post themselves over HTTP. The constructor needs ObcProjectInfo
 * and sets the LOGIN_NAME, PASSWORD and SEQ parameters. sendRequest picks either a fixed default
 * endpoint with a lazily built static client, or this request's host, port and protocol with a
 * shared client rebuilt from the proxy settings on every call. The first remote host seen is kept
 * in activeHost and passed to all later posts.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.obx.cxp.cloud.ProxySettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public abstract class Request extends RequestMessage implements HttpRequestBody
{
	/**
	 * Guards the rebuild and read of sharedHttpClient.
	 */
	private final static Object LOCK = new Object();

	/**
	 * Static, so once set it is used for every later request in the process.
	 */
	private static String activeHost = null;

	// counter for the debug block files
	private static int debugBlockCount = 0;

    protected String protocol 	        = null;
	protected String host 	            = null;
	protected String port  	            = null;

	private static HttpPostClient sharedHttpClient = null;

	public boolean useDefaultEndpoint = false;

	// initialize only if any request send though default endpoint
	private static HttpPostClient defaultHttpClient = null;

	protected ObcProjectInfo projectInfo = null;

	protected ClientContext context = null;


	protected String loginName = "";
	protected String password = "";

	public Request(String loginName, String password, long callSeq, ClientContext context)
	{
		ProjectInfo info = ClientContext.getProjectInfo();
		if(info instanceof ObcProjectInfo)
	    {
	    	projectInfo = (ObcProjectInfo)info;
	    }
	    else
	    {
	    	// Any other ProjectInfo type stops construction.
	    	throw new RuntimeException("[Request.<init>] Invalid project info constant found.");
	    }

	    this.context = context;

		this.loginName = loginName;
		this.password = password;
		setParameter("LOGIN_NAME", loginName);
		setParameter("PASSWORD", password);
		setParameter("SEQ", Long.toString(callSeq));
	}

	private String getHost()
	{
		if(host != null)
			return host;

		return null;
	}

	private String getPort()
	{
	    return port;
	}

	private String getProtocol()
	{
		if(protocol != null)
			return protocol;

		return null;
	}

	public abstract String getPath();

	private String getSubAdminHostname()
	{
	    return "";
	}

 	public InputStream sendRequest() throws IOException
	{
	    InputStream result = null;
	    String endpoint = null;
	    String port = null;
	    HttpPostClient httpClient = null;

	    if(useDefaultEndpoint)
	    {
	    	// The fixed endpoint on port 80 ignores the host, port and protocol fields.
	    	endpoint = "ads.service.example";
	    	port = "80";
	    	// initialize default http client
	    	if(defaultHttpClient == null)
	    	{
	    		defaultHttpClient = new HttpPostClient(null, null, 900000);
	    	}
	    	httpClient = defaultHttpClient;
	    }
	    else
	    {
			  endpoint = getHost();
			  // With no host set, nothing is sent and the caller gets null.
			  if(endpoint == null)
			  {
				  return null;
			  }
			  String protocol = getProtocol();

			  port  = getPort();

      		// write the request content to a debug block file
      		if(AppConfig.debugNetwork)
      		{
      		    // The dump goes under a debug folder in the working directory, which is created
      		    // when missing.
      		    java.io.File bf1 = new java.io.File("debug" + java.io.File.separator + "block" + debugBlockCount++); 	// name of the debug block file
      		    // ensure parent exists
      		    java.io.File parent = bf1.getParentFile();
      		    if (parent != null && !parent.exists())
      		    {
      		        FileUtil.mkdirs(parent, true);
      		    }

      		    System.out.println(bf1.getPath() + " header-size=" + Integer.toString(getHeaderSize()));

      		    OutputStream op = new FileOutputStream(bf1);
      		    try
      		    {
      		        // Writes the full request body so the dump matches what is posted.
      		        writeTo(op);
      		    }
      		    finally
      		    {
      		        op.close();
      		    }
      		}

			  synchronized(LOCK)
			  {
				// Each call replaces sharedHttpClient, so the proxy settings in force at send time
				// are used.
				configureProxy(protocol);
				httpClient = sharedHttpClient;
			  }

		    put("SUB_ADMIN_HOSTNAME", getSubAdminHostname());

	    }

	    // Posts through whichever client the branch above chose, passing activeHost.
	    result = httpClient.post(endpoint, port, getPath(), this, activeHost, true);

	    if(activeHost == null)
	    {
	    	// Takes the remote host of the first connection that has one, then stops.
	    	Iterator<HttpPostConnection> iterator = httpClient.getConnections().listIterator();
	    	while(iterator.hasNext())
	    	{
	    		HttpPostConnection connection = iterator.next();

	    		String hostRemote = connection.getRemoteHost();
	    		if(hostRemote != null)
	    		{
	    			activeHost = hostRemote;
	    			System.out.println(Thread.currentThread() + " " + activeHost);
	    			break;
	    		}
	    	}
	    }

		return result;	// the input stream stays open for the caller
	}

 	public String getUserAgent() {
 		return AppConfig.getUserAgent();
 	}

	private void configureProxy(String protocol)
	{
		// proxy settings
	    ProxySettings proxySettings = context.getSettings().getProxySettings();

	    // Proxy or direct client, each with an HTTPS or HTTP variant chosen by an exact match on
	    // "https".
	    if(proxySettings.isEnabled())
	    {
		    String host = proxySettings.getHost();
		    String port = proxySettings.getPort();

		    String username = proxySettings.getUsername();
		    String password = proxySettings.getPassword();

		    if("https".equals(protocol))
		    {
				sharedHttpClient = new ProxyHttpsPostClient(host, port, username, password, 900000, null, null);
		    }
		    else
		    {
				sharedHttpClient = new ProxyHttpPostClient(host, port, username, password, 900000, null, null);
		    }
	    }
	    else
	    {
	    	if("https".equals(protocol))
		    {
		    	sharedHttpClient = new HttpsPostClient(null, null, 900000);
		    }
		    else
		    {
				sharedHttpClient = new HttpPostClient(null, null, 900000);
		    }
	    }
	}

	public void setPort(String aPort)
    {
       port = aPort;
    }
}
