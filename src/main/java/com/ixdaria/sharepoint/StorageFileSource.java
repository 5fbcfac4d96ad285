package com.ixdaria.sharepoint;

import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.IndexEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A SharePoint backup set's data on its destination, as the file engine stores them, read as the
 * backed-up layout: the folders of a job are the marked names of its paths ("{L}Tasks" a list,
 * "{LI}1" an item, "{MF}x" the metadata folder of the object above it and "{M}x" its metadata),
 * each listing sorted by name; an entry's record type is its kind's code, for a metadata folder
 * or file followed by ":" and the part it holds (LIST, LIST_FILE_ITEM ...). Reading retries a
 * failed read as often as the retry count says.
 */
public class StorageFileSource implements FileSource2, BackupFileSearcher
{
	private final CloudFileBackupEngine engine;
	private final String backupSetId;
	private int retryCount;

	public StorageFileSource(CloudFileBackupEngine engine, String backupSetId)
	{
		this.engine = engine;
		this.backupSetId = backupSetId;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	private String job;

	/** The job the listings read (null for the last one). */
	public void setJob(String job)
	{
		this.job = job;
	}

	/** The last job of the set, or null. */
	String lastJob() throws Exception
	{
		List<String> jobs = engine.listJobs();
		// The last job listJobs returns is taken as the latest.
		return jobs.isEmpty() ? null : jobs.get(jobs.size() - 1);
	}

	/** The entries directly in the folder in the job (null the last job), by name. */
	List<FileEntry> children(String job, String folder)
	{
		try
		{
			// The job argument comes first, then the one set by setJob, then the latest.
			String j = job != null ? job : this.job != null ? this.job : lastJob();
			TreeMap<String, FileEntry> entries = new TreeMap<String, FileEntry>();
			if (j == null)
			{
				// A set with no job gives an empty listing.
				return new ArrayList<FileEntry>();
			}
			// The top folder holds at most the single entry "/", and only when some stored path is
			// server-relative.
			if (folder == null || folder.isEmpty())
			{
				// the top folder (the parent of "/") holds the root, "/", when the job holds any server-relative path
				for (String path : engine.listFiles(j).keySet())
				{
					if (path.startsWith("/"))
					{
						Map properties = new HashMap();
						properties.put("BackupJob", j);
						FileEntry root = new FileEntry(new RestoreFileRecord("/", "", FileFilterConstants.UNKNOWN.name(), true, properties));
						root.setName("/");
						entries.put("/", root);
						break;
					}
				}
				return new ArrayList<FileEntry>(entries.values());
			}
			// The trailing slash keeps "/s/a" from matching "/s/ab/...".
			String prefix = folder.endsWith("/") ? folder : folder + "/";
			for (String path : engine.listFiles(j).keySet())
			{
				// The folder's own path is not its child.
				if (path.startsWith(prefix) && path.length() > prefix.length())
				{
					int slash = path.indexOf('/', prefix.length());
					// The child is the full path up to the next slash, and a slash after it makes
					// it a folder. For example, prefix "/s/" and "/s/{L}T/{LI}1/x" give the folder
					// "/s/{L}T".
					String child = slash < 0 ? path : path.substring(0, slash);
					Map properties = new HashMap();
					properties.put("BackupJob", j);
					// Many stored paths share one child, so the first one wins; the TreeMap sorts
					// the children by full path.
					entries.putIfAbsent(child, new FileEntry(new RestoreFileRecord(child, typeOf(child), extTypeOf(child), slash >= 0, properties)));
				}
			}
			return new ArrayList<FileEntry>(entries.values());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static String code(String path)
	{
		String code = FileFilterConstants.codeOf(path.substring(path.lastIndexOf('/') + 1));
		// An unmarked name gives "".
		return code == null ? "" : code;
	}

	private static String parent(String path)
	{
		// A path without a slash, or one of the form "/x", has the parent "".
		return path.substring(0, Math.max(0, path.lastIndexOf('/')));
	}

	/** What a metadata folder's object is, by the kind of its folder (a workflow is a 2013 definition: the backup stores those). */
	private static String part(String objectPath)
	{
		String code = code(objectPath);
		return "LI".equals(code) ? "LIST_FILE_ITEM" : "W".equals(code) ? ListPart.WORKFLOW_V2013.name() : FileFilterConstants.fromCode(code).name();
	}

	static String typeOf(String path)
	{
		String code = code(path);
		if ("MF".equals(code))
		{
			// A metadata folder names the part of the object right above it.
			return "MF:" + part(parent(path));
		}
		if ("M".equals(code))
		{
			// A metadata file is two levels below its object, under that object's metadata folder.
			return "M:" + part(parent(parent(path)));
		}
		return code;
	}

	static String extTypeOf(String path)
	{
		String code = code(path);
		return "M".equals(code) ? "METADATA" : "R".equals(code) ? RefType.RAW_FILE.name() : FileFilterConstants.fromCode(code).name();
	}

	public Collection list(String backupSetId, String path, String folder, String type, ListingVisitor visitor, String pattern)
	{
		List accepted = new ArrayList();
		for (FileEntry e : children(null, path))
		{
			visitor.visit(e, new ListingContext(backupSetId, path), accepted);
		}
		return accepted;
	}

	public BackupFileIterator listFiles(String fileId, String name, String job)
	{
		// Lists the parent in the job and keeps the one entry whose path is fileId, so there is at
		// most one record.
		Iterator<FileEntry> it = children(job, parent(fileId)).stream().filter(e -> e.getPath().equals(fileId)).iterator();
		return new BackupFileIterator()
		{
			public boolean hasNext()
			{
				return it.hasNext();
			}

			public RestoreFileRecord nextRecord()
			{
				return it.next();
			}

			public void close()
			{
			}
		};
	}

	public InputStream openStream(String fileId, String name, String fileHash, String revision) throws IOException
	{
		// retryCount + 1 attempts in all, with no pause between them. With the default 0 there is
		// a single attempt, and with 2 there are three.
		for (int attempt = 0;; attempt++)
		{
			try
			{
				// The revision is a job id; null or "" reads the latest job.
				String job = revision == null || revision.isEmpty() ? lastJob() : revision;
				IndexEntry entry = engine.listFiles(job).get(fileId);
				if (entry == null)
				{
					// A missing file is retried like any other failure.
					throw new IOException(fileId + " is not in the backup job " + job);
				}
				return engine.openFile(entry, fileId);
			}
			catch (IOException e)
			{
				if (attempt >= retryCount)
				{
					throw e;
				}
			}
			catch (Exception e)
			{
				if (attempt >= retryCount)
				{
					// After the last attempt, any other failure is thrown as an IOException with
					// the original as its cause.
					throw new IOException(e.getMessage(), e);
				}
			}
		}
	}

	public InputStream openBlockStream(String fileId, String name, String fileHash, String revision, BlockStreamProvider provider) throws IOException
	{
		// Read as one whole stream, with openStream's retries.
		return openStream(fileId, name, fileHash, revision);
	}

	public Iterator list(String job, String path, BackupFilter filter, String pattern)
	{
		List<FileEntry> l = children(job, path);
		if (filter != null)
		{
			l.removeIf(e -> !filter.accept(e));
		}
		return l.iterator();
	}

	public Iterator listVersions(String path, BackupFilter filter, String fromJob, String toJob, String pattern)
	{
		try
		{
			List<FileEntry> l = new ArrayList<FileEntry>();
			for (String job : engine.listJobs())
			{
				// Job ids are compared as strings and both bounds are inclusive; null or "" leaves
				// that end open.
				if ((fromJob == null || fromJob.isEmpty() || job.compareTo(fromJob) >= 0) && (toJob == null || toJob.isEmpty() || job.compareTo(toJob) <= 0))
				{
					// The same child appears once for each job that holds it.
					l.addAll(children(job, path));
				}
			}
			if (filter != null)
			{
				l.removeIf(e -> !filter.accept(e));
			}
			return l.iterator();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public FileSource2 getSubindex(String name, String path)
	{
		// One index serves the whole set, so every subindex is this source.
		return this;
	}

	/**
	 * The entries of the folder in the job (the last one for "" or null; every job's for the
	 * scope "ALL"), of the type ("ALL" for any), taken by the filter, from the offset on.
	 */
	public void search(String job, List results, String folder, String namePattern, int offset, int limit, String type, BackupFilter filter, String search, String scope)
	{
		// With the scope "ALL", every job is listed and the job argument is not used.
		Iterator it = "ALL".equals(scope) ? listVersions(folder, filter, "", "", namePattern) : list(job == null || job.isEmpty() ? null : job, folder, filter, namePattern);
		// The offset counts entries the filter took, including those of another type. The limit
		// counts everything in results, including what was there before the call, and a negative
		// limit means no limit.
		for (int i = 0; it.hasNext() && (limit < 0 || results.size() < limit); i++)
		{
			FileEntry e = (FileEntry) it.next();
			if (i >= offset && ("ALL".equals(type) || type.equals(e.getExtType())))
			{
				results.add(e);
			}
		}
	}
}
