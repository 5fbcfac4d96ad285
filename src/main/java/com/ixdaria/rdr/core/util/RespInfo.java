package com.ixdaria.rdr.core.util;

import java.util.LinkedList;
import java.util.List;

/**
 * RespInfo is a concrete implementation of InfoFactory for the response of the online license service.
 * Methods that only apply to requests do nothing.
 * 
 * @see InfoFactory
 */
public class RespInfo implements InfoFactory
{
	/**
	 * Lazily created shared instance; getInstance has no synchronization, so two threads may each
	 * create one.
	 */
	private static RespInfo instance = null;
	
	private String action;

	private String type;

	private String licensee;

	private String productKey;

	private String licenseKey;

	private String respType;

	private String respMsg;

	private String randomKey;		// random key
	
	private String token;
	

	/**
	 * Every field starts as an empty string rather than null.
	 */
	public RespInfo()
	{
		this.action = "";
		this.type = "";
		this.licensee = "";
		this.productKey = "";
		this.licenseKey = "";
		this.respType = "";
		this.respMsg = "";
		this.randomKey = "";
		this.token = "";
	}

	public RespInfo( String action, String type, String licensee, String productKey, String licenseKey, String respType, String respMsg, String randomKey )
	{
		this.action = action;
		this.type = type;
		this.licensee = licensee;
		this.productKey = productKey;
		this.licenseKey = licenseKey;
		this.respType = respType;
		this.respMsg = respMsg;
		this.randomKey = randomKey;
		// The token is never taken from the constructor and is only set through setToken.
		this.token = "";
	}

	public static RespInfo getInstance()
	{
		if (instance == null) instance = new RespInfo();
		
		return instance;
	}

	@Override
	public final void setLocalIp( String pLocalIp )
	{
		// not required for response object
	}

	@Override
	public final void setNetIp( String pNetIp )
	{
		// not required for response object
	}

	@Override
	public final void setReason( String pReason )
	{
		// not required for response object
	}

	@Override
	public final void setAction( String pAction )
	{
		this.action = pAction;
	}

	@Override
	public final void setType( String pType )
	{
		this.type = pType;
	}

	@Override
	public final void setLicensee( String pLicensee )
	{
		this.licensee = pLicensee;
	}

	@Override
	public final void setProductKey( String pProductKey )
	{
		this.productKey = pProductKey;
	}

	@Override
	public final void setLicenseKey( String pLicKey )
	{
		this.licenseKey = pLicKey;
	}

	public final void setReplicationUsage( String pBytes )
	{
		// not required for response object
	}

	@Override
	public final void setMacAddress( java.util.List<String> macAddressList )
	{
		// not required for response object
	}

	@Override
	public final void setRespType( String pRespType )
	{
		this.respType = pRespType;
	}

	@Override
	public final void setRespMsg( String pRespMsg )
	{
		this.respMsg = pRespMsg;
	}

	@Override
	public final void setInfo55( ReqInfo$ReqInfo55Bean bean )
	{
		// not required for response object
	}

	/**
	 * Getters for fields that only belong to requests always return null, so callers must check
	 * for null.
	 */
	@Override
	public final String getReason()
	{
		// not required for response object
		return null;
	}

	@Override
	public final String getLocalIp()
	{
		// not required for response object
		return null;
	}

	@Override
	public final String getNetIp()
	{
		// not required for response object			
		return null;
	}

	@Override
	public final String getAction()
	{
		return this.action;
	}

	@Override
	public final String getType()
	{
		return this.type;
	}

	@Override
	public final String getLicensee()
	{
		return this.licensee;
	}

	@Override
	public final String getProductKey()
	{
		return this.productKey;
	}

	@Override
	public final String getLicenseKey()
	{
		return this.licenseKey;
	}

	public final String getReplicationUsage()
	{
		// not required for response object
		return null;
	}

	@Override
	public final java.util.List<String> getMacAddress()
	{
		// not required for response object
		return null;
	}


	public final java.util.LinkedList getUsersList()
	{
		// not required for response object
		return null;
	}


	public final java.util.LinkedList getInstancesList()
	{
		// not required for response object
		return null;

	}


	@Override
	public final String getRespType()
	{
		return this.respType;
	}


	@Override
	public final String getRespMsg()
	{
		return this.respMsg;
	}


	@Override
	public ReqInfo$ReqInfo55Bean getInfo55()
	{
		// not required for response object
		return null;
	}


	@Override
	public final void setRequestFreeLic( boolean pRequestFreeLic )
	{
		// not required for response object		
	}


	@Override
	public final boolean getRequestFreeLic()
	{
		// not required for response object
		return false;
	}


	@Override
	public final void setRandomKey( String pRandomKey )
	{
		this.randomKey = pRandomKey;
	}


	@Override
	public final String getRandomKey()
	{
		return this.randomKey;
	}

	@Override
	public String getToken()
	{
		return token;
	}

	@Override
	public void setToken( String token )
	{
		this.token = token;
	}
}
