package com.ixdaria.outlook;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * What a cloud-source set knows of its backed-up items between jobs (a JSON file by path id):
 * each item's path, kind, revision, size, change token and link, and whether it is still in the
 * source. A job registers its change set; what it updates is written when the job saves the store.
 * Backed-up content is read back through the set's target.
 */
public class TokenStore
{
	public static final String CURRENT = "Current";
	public static final String DELETED = "Deleted";

	private final File file;
	private final Target target;
	private final Map<String, FileEntry> entries = new LinkedHashMap<String, FileEntry>();
	private final List<ChangeSet> changeSets = new ArrayList<ChangeSet>();
	/**
	 * Set by markDeleted, so save writes even when no change set has entries.
	 */
	private boolean deleted;

	public TokenStore(File file, Target target) throws IOException
	{
		this.file = file;
		this.target = target;
		if (file.exists())
		{
			// The whole file is one JSON object mapping path id to entry. When the file is
			// missing, the store starts empty.
			JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (Iterator it = json.keys(); it.hasNext();)
			{
				String id = (String) it.next();
				JSONObject o = json.getJSONObject(id);
				FileEntry e = new FileEntry();
				e.id = id;
				// getString means an entry without a path fails the constructor. The other fields
				// fall back: size to -1, version to Current, the rest to null.
				e.path = o.getString("path");
				e.extType = o.optString("extType", null);
				e.revision = o.optString("revision", null);
				e.size = o.optLong("size", -1);
				e.token = o.optString("token", null);
				e.linkId = o.optString("linkId", null);
				e.version = o.optString("version", CURRENT);
				entries.put(id, e);
			}
		}
	}

	public synchronized void register(ChangeSet changes)
	{
		// Every later update is added to this set until save clears it.
		changeSets.add(changes);
	}

	/** Keeps the item's state as the current one. */
	public synchronized void update(CloudPath path)
	{
		// This replaces any earlier entry of the id in full; nothing of the old one is kept. The
		// id keeps its place in the LinkedHashMap order, which find depends on.
		FileEntry e = new FileEntry();
		e.id = path.getPathId();
		e.path = path.getPath();
		e.extType = path.getExtType();
		e.revision = path.getRevisionKey();
		e.size = path.getSize();
		e.token = path.getChangeToken();
		e.linkId = path.getLinkId();
		entries.put(e.id, e);
		// Every registered change set records the item, and save checks the sets to decide whether
		// to write.
		for (ChangeSet c : changeSets)
		{
			c.add(path);
		}
	}

	/** The item is backed up and no longer in use: its state is kept. */
	public void release(CloudPath path)
	{
		// Not synchronized itself; update takes the lock.
		update(path);
	}

	/** Marks the item (by path id) as gone from the source. */
	public synchronized void markDeleted(String pathId)
	{
		FileEntry e = entries.get(pathId);
		// Unknown ids are ignored and do not make save write.
		if (e != null)
		{
			e.version = DELETED;
			deleted = true;
		}
	}

	public synchronized FileEntry get(String pathId)
	{
		return entries.get(pathId);
	}

	/** The current entries at the path or under it. */
	public synchronized List<FileEntry> listUnder(String path)
	{
		List<FileEntry> list = new ArrayList<FileEntry>();
		for (FileEntry e : entries.values())
		{
			// The "/" test keeps "/a/bc" out of a listing of "/a".
			if (CURRENT.equals(e.version) && (e.path.equals(path) || e.path.startsWith(path + "/"))) list.add(e);
		}
		return list;
	}

	/**
	 * The entry of the version whose path or id is the query (of the kind pScheme, when given):
	 * the first or the last in the order kept; null when none matches.
	 */
	public synchronized FileEntry find(String version, String query, ItemOrder order, String scheme)
	{
		FileEntry found = null;
		for (FileEntry e : entries.values())
		{
			// The query matches either the entry's path or its id. When a scheme is given, it is
			// compared with the entry's extType.
			if (!e.version.equals(version) || !(query.equals(e.path) || query.equals(e.id))) continue;
			if (scheme != null && !scheme.equals(e.extType)) continue;
			found = e;
			// Without FIRST the loop keeps going, so the last match in insertion order wins.
			if (order == ItemOrder.FIRST) break;
		}
		return found;
	}

	/** The entry of the id; null when none. */
	public synchronized FileEntry lookup(String id)
	{
		return entries.get(id);
	}

	public InputStream openContent(FileEntry entry) throws ReadException
	{
		try
		{
			// Content is read through the target by the entry's path, not its id.
			return target.open(entry.getPath());
		}
		catch (Exception e)
		{
			// Any failure, checked or unchecked, becomes a ReadException that names the path.
			throw new ReadException("Failed to read \"" + entry.getPath() + "\"", e);
		}
	}

	/** Writes the store when a registered job changed it. */
	public synchronized void save() throws IOException
	{
		// The flag and every change set are cleared here, whether or not the file is then written.
		boolean changed = deleted;
		deleted = false;
		for (ChangeSet c : changeSets)
		{
			changed |= !c.isEmpty();
			c.clear();
		}
		// A missing file is written even when nothing changed, so the first save always creates
		// it.
		if (!changed && file.exists()) return;
		JSONObject json = new JSONObject();
		for (FileEntry e : entries.values())
		{
			JSONObject o = new JSONObject();
			o.put("path", e.path);
			o.putOpt("extType", e.extType);
			o.putOpt("revision", e.revision);
			// Size is always written, -1 when unknown. putOpt drops null fields, and the
			// constructor's defaults restore them on reading.
			o.put("size", e.size);
			o.putOpt("token", e.token);
			o.putOpt("linkId", e.linkId);
			o.put("version", e.version);
			json.put(e.id, o);
		}
		// Parent folders are made first, so the first save can create the file.
		file.getParentFile().mkdirs();
		// The whole store is rewritten each time, indented one space per level.
		Files.write(file.toPath(), json.toString(1).getBytes(StandardCharsets.UTF_8));
	}
}
