package com.ixdaria.outlook;

import java.util.HashSet;

/**
 * The Teams side of a Microsoft 365 manager: the chats of a user and the team channels, through
 * its Graph service.
 */
public class TeamsManager
{
	private final GraphService graphService;

	public TeamsManager(GraphService graphService)
	{
		this.graphService = graphService;
	}

	public GraphService getGraphService()
	{
		return graphService;
	}

	/** The ids of the user's chats. */
	public HashSet listChats(String userId) throws CloudApiException
	{
		// A new set, so duplicate ids collapse and the caller may change it without touching the
		// service's list.
		return new HashSet(graphService.listChats(userId));
	}
}
