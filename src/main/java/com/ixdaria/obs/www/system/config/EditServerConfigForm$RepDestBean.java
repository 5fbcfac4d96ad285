/*
 * Read-only holder of six destination values, all set once in the constructor and exposed through
 * getters only.
 */
package com.ixdaria.obs.www.system.config;

public class EditServerConfigForm$RepDestBean
{
	private String id;
	private String name;
	private String imgPath;
	private String cloudType;
	private String destName;
	private boolean immutable;

	/**
	 * Argument order differs from field order: the image path comes second, the name third and the
	 * type fifth.
	 */
	public EditServerConfigForm$RepDestBean(String id, String imagePath, String name, String destName, String type, boolean immutable)
	{
		this.id = id;
		imgPath = imagePath;
		this.name = name;
		cloudType = type;
		this.destName = destName;
		this.immutable = immutable;
	}

	public String getId()
	{
		return id;
	}

	public String getImgPath()
	{
		return imgPath;
	}

	public String getName()
	{
		return name;
	}

	public String getCloudType()
	{
		return cloudType;
	}

	public String getDestName()
	{
		return destName;
	}

	public boolean isImmutable()
	{
		return immutable;
	}
}
