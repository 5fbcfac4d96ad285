package com.ixdaria.cloud;

import java.util.Map;
import java.util.TreeMap;

/**
 * What a VM's configuration tells of it: name, guest OS, CPUs and memory.
 */
public class VmInfo
{
	private final String name;

	private final Map<String, String> values = new TreeMap<String, String>();

	public VmInfo(String name, Map<String, String> config)
	{
		this.name = name;
		put("guestOS", config.get("guestOS"));
		put("numvcpus", config.get("numvcpus"));
		put("memsize", config.get("memsize"));
	}

	private void put(String key, String value)
	{
		// Missing keys are left out rather than stored as null, so describe shows only the details
		// present.
		if (value != null)
		{
			values.put(key, value);
		}
	}

	/** The VM's name, with its details in brackets when detailed or when it has any. */
	public String describe(boolean brief)
	{
		// The TreeMap sorts the keys: "web {guestOS=other, memsize=2048, numvcpus=2}".
		return brief || values.isEmpty() ? name : name + " " + values;
	}

	@Override
	public String toString()
	{
		// The name is put after the values, so a config key "name" could not replace it.
		return new org.json.JSONObject(values).put("name", name).toString();
	}
}
