package com.ixdaria.obx.core.backup.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The index metadata a backup job leaves beside its index files on the destination
 * ({@code blocks/<job>/index.metadata.json}): for each sub-index folder, the entries of the index
 * files stored there. It is the versioned form of {@link BackupSetIndex}: a document without a
 * "Version" is version 1, whose entries are the file engine's {@link IndexEntry} records.
 */
public class IndexMetadata
{
	/** The version written: entries carry their jobs, CRC32 and checksum file fields. */
	public static final int CURRENT_VERSION = 4;

	private int version = CURRENT_VERSION;
	/**
	 * Maps a folder name to an ArrayList of BackupFileEntry. merge and diff cast the lists to
	 * ArrayList, so another List type fails there.
	 */
	private final HashMap files = new HashMap();

	public IndexMetadata(String json)
	{
		JSONObject jo = new JSONObject(json);
		// No "Version" means version 1. The version read decides how each entry is parsed, and
		// toJson writes it back.
		version = jo.optInt("Version", 1);
		JSONArray ja = jo.optJSONArray("BackupSetIndexMetadata");
		if (ja == null)
		{
			return;
		}
		for (Object o : ja)
		{
			BackupFileEntry entry = new BackupFileEntry(version, (JSONObject) o);
			// Entries with no sub-index folder are grouped under the empty name.
			String folder = entry.getSubIndexFolder() == null ? "" : entry.getSubIndexFolder();
			ArrayList entries = (ArrayList) files.get(folder);
			if (entries == null)
			{
				entries = new ArrayList();
				files.put(folder, entries);
			}
			entries.add(entry);
		}
	}

	/** The metadata of the given folders (folder -> list of BackupFileEntry), at the current version. */
	public IndexMetadata(HashMap folders)
	{
		// The map is copied, but its lists are shared with the caller.
		files.putAll(folders);
	}

	public int getVersion()
	{
		return version;
	}

	public HashMap getFiles()
	{
		return files;
	}

	public String toJson()
	{
		JSONArray ja = new JSONArray();
		for (Iterator it = files.values().iterator(); it.hasNext(); )
		{
			for (Object entry : (List) it.next())
			{
				ja.put(((BackupFileEntry) entry).toJson());
			}
		}
		JSONObject jo = new JSONObject();
		jo.put("Version", version);
		jo.put("BackupSetIndexMetadata", ja);
		return jo.toString();
	}

	/**
	 * Adds the folders of files to map: a folder map does not hold is added whole; in a folder it
	 * holds, an entry of an index file the folder lacks is added, and one newer than the entry of
	 * the same file replaces it.
	 */
	public static void merge(HashMap map, HashMap files)
	{
		if (files == null)
		{
			return;
		}
		for (Iterator it = files.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry) it.next();
			ArrayList current = (ArrayList) map.get(e.getKey());
			if (current == null)
			{
				// The incoming list itself is put in, so a later merge into this folder also
				// changes the list in files.
				map.put(e.getKey(), e.getValue());
				continue;
			}
			for (Object o : (List) e.getValue())
			{
				BackupFileEntry added = (BackupFileEntry) o;
				// Matched by name; only the first entry of that name is compared.
				int i = indexOf(current, nameOf(added));
				if (i < 0)
				{
					current.add(added);
				}
				else if (added.getDestFile().getLastModified() > ((BackupFileEntry) current.get(i)).getDestFile().getLastModified())
				{
					// Equal times keep the held entry; only a strictly newer one replaces it.
					current.set(i, added);
				}
			}
		}
	}

	/**
	 * The entries of previous that the uploaded folders have outdated: an entry of an index file
	 * that was uploaded again, whose stored file the new entry's chain of jobs no longer holds.
	 * Index files not uploaded again are kept. Null when nothing is outdated.
	 */
	public static HashMap diff(HashMap uploaded, HashMap previous)
	{
		if (uploaded == null || previous == null)
		{
			return null;
		}
		HashMap outdated = new HashMap();
		for (Iterator it = previous.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry) it.next();
			ArrayList current = (ArrayList) uploaded.get(e.getKey());
			if (current == null)
			{
				continue;
			}
			for (Object o : (List) e.getValue())
			{
				BackupFileEntry old = (BackupFileEntry) o;
				int i = indexOf(current, nameOf(old));
				// A version-1 entry has no jobs, so lastJob is null and holdsJob never matches.
				// Such an entry counts as outdated once its file is uploaded again.
				if (i < 0 || holdsJob((BackupFileEntry) current.get(i), lastJob(old)))
				{
					continue;
				}
				ArrayList list = (ArrayList) outdated.get(e.getKey());
				if (list == null)
				{
					list = new ArrayList();
					outdated.put(e.getKey(), list);
				}
				list.add(old);
			}
		}
		// Null, not an empty map, so callers test for null.
		return outdated.isEmpty() ? null : outdated;
	}

	private static int indexOf(List entries, String fileName)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			if (nameOf((BackupFileEntry) entries.get(i)).equals(fileName))
			{
				return i;
			}
		}
		return -1;
	}

	/** The index file an entry is of: its name, or for a version-1 entry the stored file's name. */
	private static String nameOf(BackupFileEntry entry)
	{
		return entry.getFileName() != null ? entry.getFileName() : entry.getDestFile().getName();
	}

	/** The job whose stored file an entry names: the last of its jobs (none for a version-1 entry). */
	private static String lastJob(BackupFileEntry entry)
	{
		List jobs = entry.getJobInfos();
		return jobs.isEmpty() ? null : ((FileJobInfo) jobs.get(jobs.size() - 1)).getBackupJob();
	}

	private static boolean holdsJob(BackupFileEntry entry, String job)
	{
		for (Object o : entry.getJobInfos())
		{
			if (((FileJobInfo) o).getBackupJob().equals(job))
			{
				return true;
			}
		}
		return false;
	}
}
