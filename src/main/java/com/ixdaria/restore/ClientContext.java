package com.ixdaria.restore;

/**
 * The client's running context: its settings; the project info is set once by the client's
 * start.
 */
public class ClientContext
{
	/**
	 * Static: one project info is shared by every context in the process, and the last value set
	 * wins.
	 */
	private static ProjectInfo projectInfo;

	private final ClientSettings settings;

	public ClientContext(ClientSettings settings)
	{
		this.settings = settings;
	}

	public ClientSettings getSettings()
	{
		return settings;
	}

	public static ProjectInfo getProjectInfo()
	{
		return projectInfo;
	}

	public static void setProjectInfo(ProjectInfo info)
	{
		projectInfo = info;
	}
}
