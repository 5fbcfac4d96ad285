package com.ixdaria.restore;

/**
 * The project info of the backup client, the one project type that talks to a backup server.
 */
public class ObcProjectInfo extends ProjectInfo
{
	public ObcProjectInfo(String productType, String versionNumber)
	{
		// Adds nothing: ProjectInfo keeps the product type and version.
		super(productType, versionNumber);
	}
}
