/*
 * A JSON object that keeps a host list under "Hosts". Each entry is a HostItem, and no two entries
 * share a hostname. The string constructor parses the JSON, takes the raw array out and feeds each
 * element back through addHost, so parsed and added hosts follow the same dedup and null rules.
 */
package com.ixdaria.obx.cxp;

import com.ixdaria.afc.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostInfo extends JSONObject
{
	public HostInfo()
	{
		super();
	}

	public HostInfo(String sJson)
	{
		super(sJson);

		// The key is removed before it is checked. If "Hosts" is missing, is not an array or is
		// empty, the object ends up with no "Hosts" at all and getHosts returns null.
		Object obj = remove("Hosts");
		if (!(obj instanceof JSONArray))
			return;

		JSONArray arr = (JSONArray) obj;
		if (arr.length() == 0)
			return;

		for (Object o : arr)
		{
			if (!(o instanceof JSONObject))
				continue;

			try
			{
				// Each element is re-parsed from its text into a HostItem so findHost can
				// recognise it. An element that fails to parse is skipped silently.
				addHost(new HostItem(o.toString()));
			}
			catch (JSONException jsone)
			{
			}
		}
	}

	/**
	 * Returns the first HostItem whose hostname matches under StringUtil.isEqual with its flag
	 * set, or null. Plain JSONObject entries are never matched.
	 */
	public HostItem findHost(String sHostname)
	{
		JSONArray arr = getHosts();
		if (arr == null || arr.length() == 0)
			return null;
		
		for (Object o : arr)
		{
			if (!(o instanceof HostItem))
				continue;
			
			HostItem hi = (HostItem) o;
			
			if (StringUtil.isEqual(hi.getHostname(), sHostname, true))
				return hi;
		}
		
		return null;
	}
	
	public void addHost(HostItem hi)
	{
		// Items with no "Hostname" are dropped, so every stored entry has a name to dedupe on.
		if (hi == null || hi.getHostname() == null)
			return;

		JSONArray arr = getHosts();
		if (arr == null)
		{
			arr = new JSONArray();
			setHosts(arr);
		}

		// Remove duplicate hosts
		if (arr.length() > 0)
		{
			for (int i = 0; i < arr.length(); i++)
			{
				Object obj = arr.opt(i);
				if (obj instanceof HostItem)
				{
					if (StringUtil.isEqual(((HostItem) obj).getHostname(), hi.getHostname(), true))
						arr.remove(i--);
				}
			}
		}

		// The new item is appended last and replaces any removed duplicates.
		arr.put(hi);

		return;
	}

	public JSONArray getHosts()
	{
		return optJSONArray("Hosts");
	}

	protected void setHosts(JSONArray arr)
	{
		put("Hosts", arr);
	}

	public String toJsonString()
	{
		return this.toString();
	}

	public static class HostItem extends JSONObject
	{
		public HostItem(String sJson)
		{
			super(sJson);
		}

		public String getHostname()
		{
			return optString("Hostname", null);
		}

		public int getCPUSocketNum()
		{
			// A missing or non-numeric count reads as 1.
			return optInt("CPUSocketNum", 1);
		}
	}
}
