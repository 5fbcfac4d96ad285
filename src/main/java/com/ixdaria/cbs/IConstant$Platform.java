/*
 * Lists the three client platforms with one-character ids and on and off icon paths, following the
 * same pattern as the backup set types. Helpers build an id-to-on-image map and the joined id
 * string, and convert a Policy$OS name to an id.
 */
package com.ixdaria.cbs;

import com.ixdaria.afc.cpf.Policy$OS;

import java.util.HashMap;

public enum IConstant$Platform
{	
	WINDOWS("a", "images/ico_platform_s_win_on.png", "images/ico_platform_s_win_off.png"),
	MAC("b", "images/ico_platform_s_mac_on.png", "images/ico_platform_s_mac_off.png"),
	LINUX("c", "images/ico_platform_s_linux_on.png", "images/ico_platform_s_linux_off.png");


	private String sId;
	private String sOnImageURL;
	private String sOffImageURL;

	private IConstant$Platform(String sId, String sOnImageURL, String sOffImageURL)
	{
		this.sId = sId;
		this.sOnImageURL = sOnImageURL;
		this.sOffImageURL = sOffImageURL;
	}

	public String getId()
	{
		return this.sId;
	}
	
	public String getOnImageURL()
	{
		return this.sOnImageURL;
	}
	
	public String getOffImageURL()
	{
		return this.sOffImageURL;
	}
	
	public static HashMap<String, String> getOnImages()
	{
		HashMap<String, String> oImgMap = new HashMap<String, String>();
		
		for(IConstant$Platform oOS : IConstant$Platform.values())
		{
			oImgMap.put(oOS.getId(), oOS.getOnImageURL());
		}
		
		return oImgMap;
	}
	
	/**
	 * Joins the ids in declaration order, giving "abc".
	 */
	public static String getIDs()
	{
		String sIDs = "";
		
		for(IConstant$Platform oOS : IConstant$Platform.values())
		{
			sIDs += oOS.getId();
		}
		
		return sIDs;
	}
	
	/**
	 * Compares the name against the Policy$OS names exactly; an unmatched or null name gives "".
	 */
	public static String getImageId(String sPlatform)
	{
		//Windows
		if(Policy$OS.WINDOWS.getName().equals(sPlatform))
		{
			return WINDOWS.getId();
		}
		
		//Mac
		if(Policy$OS.MAC.getName().equals(sPlatform))
		{
			return MAC.getId();
		}
		
		//Linux
		if(Policy$OS.LINUX.getName().equals(sPlatform))
		{
			return LINUX.getId();
		}
		
		return "";
	}
}
