package com.ixdaria.sharepoint;

import com.ixdaria.office365.GraphObject;
import com.ixdaria.office365.GraphResult;
import com.ixdaria.office365.GraphService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The teams of the tenant as a backup reads them through Microsoft Graph: a team's channels, each
 * channel's messages and their replies, and the files of its files folder, every page of them.
 * The channels, messages, replies and files folder come through GraphCloudService; the
 * folder's items and their content (which it does not read) through GraphService.
 */
public class TeamsManager
{
	private final GraphService graph;
	private final GraphCloudService cloud;

	public TeamsManager(GraphService graph, GraphCloudService cloud)
	{
		this.graph = graph;
		this.cloud = cloud;
	}

	public List<GraphObject> getChannels(String teamId) throws Exception
	{
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		String token = null;
		do
		{
			// The lambda needs an effectively final variable, and token changes on every pass, so
			// each pass copies it first.
			String skipToken = token;
			// Each page is fetched through cloud.runner under this name.
			ChannelPage page = (ChannelPage) cloud.runner.run("TeamsManager.getChannels", () -> cloud.listChannels(teamId, skipToken));
			all.addAll(page.getItems());
			// Only the skip token of the next link is passed back. A page without a next link ends
			// the loop.
			token = page.getNextLink() != null ? UrlUtil.getSkipToken(page.getNextLink()) : null;
		}
		while (token != null);
		return objects(all);
	}

	/** The files of the channel's files folder (its sub-folders too), by their path in it. */
	public Map<String, byte[]> getFiles(String teamId, String channelId) throws Exception
	{
		DriveItem folder = cloud.getChannelFilesFolder(teamId, channelId);
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		// Paths start empty, and each sub-folder adds "name/". So b.txt inside folder a is keyed
		// "a/b.txt". The LinkedHashMap keeps the order the items were listed in.
		addFiles(folder.getDriveId(), folder.getId(), "", files);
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
				// An item with a "folder" property is walked depth-first before the rest of this
				// page. Every other item has its content read whole into memory.
				if (item.getJson().has("folder"))
				{
					addFiles(driveId, item.getId(), prefix + item.getString("name") + "/", files);
				}
				else
				{
					files.put(prefix + item.getString("name"), graph.getContent(driveId, item.getId()));
				}
			}
			// Unlike getChannels, the whole next link is handed back to listChildren.
			next = page.getNextLink();
		}
		while (next != null);
	}

	public List<GraphObject> getMessages(String teamId, String channelId) throws Exception
	{
		return objects(cloud.createChannelMessageList(teamId, channelId, null).getAll());
	}

	public List<GraphObject> getReplies(String teamId, String channelId, String messageId) throws Exception
	{
		return objects(cloud.createChannelRepliesList(teamId, channelId, messageId).getAll());
	}

	/**
	 * Each map becomes a GraphObject through a JSONObject, in the same order as the list.
	 */
	private static List<GraphObject> objects(List<Map<String, Object>> items)
	{
		List<GraphObject> objects = new ArrayList<GraphObject>();
		for (Map<String, Object> item : items)
		{
			objects.add(new GraphObject(new JSONObject(item)));
		}
		return objects;
	}
}
