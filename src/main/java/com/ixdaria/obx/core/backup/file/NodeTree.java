package com.ixdaria.obx.core.backup.file;

import com.ixdaria.cloud.FsNode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The node tree of a backup set's last backup, kept in the set's working folder
 * ({@code <working dir>/<set ID>/NodeTree.json}): the nodes stored under each key, and the last
 * backup job that completed.
 */
public class NodeTree
{
	private final File file;

	private final JSONObject tree;

	private final Status status = new Status();

	public NodeTree(File file)
	{
		this.file = file;
		JSONObject t;
		try
		{
			// A missing or unreadable file starts an empty tree rather than failing.
			t = file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
		}
		catch (IOException e)
		{
			t = new JSONObject();
		}
		tree = t;
		// Every tree has a "nodes" object, so getNodeList and save need no check.
		if (!tree.has("nodes"))
		{
			tree.put("nodes", new JSONObject());
		}
	}

	public static File fileOf(String workingDir, String backupSetId)
	{
		return new File(new File(workingDir, backupSetId), "NodeTree.json");
	}

	/** Stores a backup's nodes by their keys, keeping the tree's status. */
	public static void save(File file, Map nodeMap) throws IOException
	{
		// The file is read again so its lastBackupJob is kept. All node keys are replaced, so keys
		// absent from nodeMap are dropped.
		NodeTree t = new NodeTree(file);
		JSONObject nodes = new JSONObject();
		for (Iterator it = nodeMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			JSONArray a = new JSONArray();
			for (Iterator n = ((List) e.getValue()).iterator(); n.hasNext();)
			{
				a.put(((FsNode) n.next()).toJson());
			}
			nodes.put((String) e.getKey(), a);
		}
		t.tree.put("nodes", nodes);
		t.write();
	}

	private synchronized void write() throws IOException
	{
		file.getParentFile().mkdirs();
		// Indented one space per level; the parent folder is made first.
		Files.write(file.toPath(), tree.toString(1).getBytes(StandardCharsets.UTF_8));
	}

	/** The nodes stored under the key. */
	public List getNodeList(String key)
	{
		List list = new ArrayList();
		JSONArray a = tree.getJSONObject("nodes").optJSONArray(key);
		// A key with no nodes gives an empty list, not null.
		for (int i = 0; a != null && i < a.length(); i++)
		{
			list.add(FsNode.fromJson(a.getJSONObject(i)));
		}
		return list;
	}

	public Iterator<FsNode> listChildren(String key)
	{
		return getNodeList(key).iterator();
	}

	/** The nodes under the key as the tree holds them after the given job. */
	public Iterator<FsNode> listNodes(String job, String key)
	{
		return listChildren(key);
	}

	public Status getStatus()
	{
		return status;
	}

	/** The tree's record of its last completed backup job ("-1" after a failed one). */
	public class Status
	{
		public String getLastBackupJob()
		{
			return tree.optString("lastBackupJob", "");
		}

		public void setLastBackupJob(String job)
		{
			// Written through a fresh read of the file, so nodes saved since this tree was read
			// are kept.
			NodeTree saved = new NodeTree(file);
			saved.tree.put("lastBackupJob", job);
			tree.put("lastBackupJob", job);
			try
			{
				saved.write();
			}
			catch (IOException e)
			{
				// Unchecked, since the setter declares no IOException.
				throw new java.io.UncheckedIOException(e);
			}
		}
	}
}
