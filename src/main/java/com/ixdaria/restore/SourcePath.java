package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

/**
 * A backup source path split at "/", e.g. "Office 365/Users/ann" into its three parts.
 */
public class SourcePath
{
	public final String path;

	public final String[] parts;

	public SourcePath(String path)
	{
		this.path = path;
		// Split once here; path and parts stay as built.
		this.parts = StringUtil.split(path, "/");
	}
}
