package com.ixdaria.sharepoint;

import com.ixdaria.office365.GraphObject;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A team as a backup source ("Office 365/Teams/&lt;team id&gt;"): for each channel (selected, or
 * all when the set selects the team), the channel's properties at "&lt;team&gt;/&lt;channel&gt;/channel.json"
 * each message at "&lt;team&gt;/&lt;channel&gt;/messages/&lt;message id&gt;.json" (the JSON Graph gives), each reply
 * to it at "&lt;team&gt;/&lt;channel&gt;/messages/&lt;message id&gt;/replies/&lt;reply id&gt;.json" and
 * each file of the channel's files folder at "&lt;team&gt;/&lt;channel&gt;/files/&lt;path in the folder&gt;".
 */
public class TeamsSource implements ArchiveStore, SourceSelectable
{
	private final TeamsManager manager;
	private final String team;
	private Set selectedKeys;

	public TeamsSource(BackupSet backupSet, TeamsManager manager, String team)
	{
		this.manager = manager;
		this.team = PathUtils.normalize(team);
	}

	public TeamsManager getManager()
	{
		return manager;
	}

	public void setSelectedKeys(Set selectedKeys)
	{
		this.selectedKeys = selectedKeys;
	}

	public Map<String, byte[]> readEntries() throws Exception
	{
		// The team id is the last segment of the normalized path, e.g. "Office 365/Teams/abc"
		// gives "abc".
		String teamId = team.substring(team.lastIndexOf('/') + 1);
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		for (GraphObject channel : manager.getChannels(teamId))
		{
			// Channels are placed by display name, not by id.
			String path = team + "/" + channel.getString("displayName");
			if (!isSelected(path))
			{
				continue;
			}
			// Stored as the JSON text in UTF-8, the same as the messages and replies.
			entries.put(path + "/channel.json", channel.getJson().toString().getBytes(StandardCharsets.UTF_8));
			for (GraphObject message : manager.getMessages(teamId, channel.getId()))
			{
				entries.put(path + "/messages/" + message.getId() + ".json", message.getJson().toString().getBytes(StandardCharsets.UTF_8));
				for (GraphObject reply : manager.getReplies(teamId, channel.getId(), message.getId()))
				{
					entries.put(path + "/messages/" + message.getId() + "/replies/" + reply.getId() + ".json", reply.getJson().toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			// File keys are already relative to the files folder, sub-folders included.
			for (Map.Entry<String, byte[]> file : manager.getFiles(teamId, channel.getId()).entrySet())
			{
				entries.put(path + "/files/" + file.getKey(), file.getValue());
			}
		}
		return entries;
	}

	private boolean isSelected(String path)
	{
		// No selection means every channel of the team is taken.
		if (selectedKeys == null || selectedKeys.isEmpty())
		{
			return true;
		}
		for (Object k : selectedKeys)
		{
			// Keys are normalized like the team path so both compare in one form; a key that is
			// not a String fails the cast.
			String key = PathUtils.normalize((String) k);
			// A key keeps the channel if it is the channel, lies under it, lies above it or is the
			// whole team, e.g. "<team>/General/files" keeps "General".
			if (path.equals(key) || path.startsWith(key + "/") || key.startsWith(path + "/") || key.equals(team))
			{
				return true;
			}
		}
		return false;
	}
}
