package com.ixdaria.sharepoint;

import com.ixdaria.office365.GraphObject;
import com.ixdaria.office365.GraphResult;
import com.ixdaria.office365.GraphService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The teams of the tenant as a backup reads them through Microsoft Graph: a team's channels, each
 * channel's messages and their replies, and the files of its files folder, every page of them.
 */
public class TeamsManager
{
	private final GraphService graph;

	public TeamsManager(GraphService graph)
	{
		this.graph = graph;
	}

	public List<GraphObject> getChannels(String teamId) throws Exception
	{
		List<GraphObject> all = new ArrayList<GraphObject>();
		String next = null;
		do
		{
			GraphResult page = graph.listChannels(teamId, next);
			all.addAll(page.getItems());
			next = page.getNextLink();
		}
		while (next != null);
		return all;
	}

	/** The files of the channel's files folder (its sub-folders too), by their path in it. */
	public Map<String, byte[]> getFiles(String teamId, String channelId) throws Exception
	{
		GraphObject folder = graph.getChannelFilesFolder(teamId, channelId);
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		addFiles(folder.getJson().getJSONObject("parentReference").getString("driveId"), folder.getId(), "", files);
		return files;
	}

	private void addFiles(String driveId, String folderId, String prefix, Map<String, byte[]> files) throws Exception
	{
		String next = null;
		do
		{
			GraphResult page = graph.listChildren(driveId, folderId, next);
			for (GraphObject item : page.getItems())
			{
				if (item.getJson().has("folder"))
				{
					addFiles(driveId, item.getId(), prefix + item.getString("name") + "/", files);
				}
				else
				{
					files.put(prefix + item.getString("name"), graph.getContent(driveId, item.getId()));
				}
			}
			next = page.getNextLink();
		}
		while (next != null);
	}

	public List<GraphObject> getMessages(String teamId, String channelId) throws Exception
	{
		List<GraphObject> all = new ArrayList<GraphObject>();
		String next = null;
		do
		{
			GraphResult page = graph.listChannelMessages(teamId, channelId, next);
			all.addAll(page.getItems());
			next = page.getNextLink();
		}
		while (next != null);
		return all;
	}

	public List<GraphObject> getReplies(String teamId, String channelId, String messageId) throws Exception
	{
		List<GraphObject> all = new ArrayList<GraphObject>();
		String next = null;
		do
		{
			GraphResult page = graph.listChannelMessageReplies(teamId, channelId, messageId, next);
			all.addAll(page.getItems());
			next = page.getNextLink();
		}
		while (next != null);
		return all;
	}
}
