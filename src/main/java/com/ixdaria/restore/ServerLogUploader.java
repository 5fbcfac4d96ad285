package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

/**
 * Sends the client's logs and index statistics to the backup server, which keeps them per client
 * and category: a file BASE/FOLDER/PATH goes to SERVER/CLIENT/CATEGORY/FOLDER/PATH, where SERVER
 * is the server's store of client uploads. Only files changed since the given time (ms; -1 or 0
 * for all) are sent; a folder's subfolders only when the upload is recursive and includes them.
 */
public class ServerLogUploader
{
	private final File serverDir;

	public ServerLogUploader(File serverDir)
	{
		this.serverDir = serverDir;
	}

	public void uploadFolder(String basePath, String clientId, String category, long since, boolean recursive) throws CloudException2
	{
		// Uploads the whole base folder with its subfolders, deletes nothing and replaces copies
		// already on the server.
		uploadFolder(basePath, clientId, category, "", recursive, false, true, null, null, since, true, false);
	}

	public void uploadFolder(String basePath, String clientId, String category, String folder, boolean recursive, long since) throws CloudException2
	{
		uploadFolder(basePath, clientId, category, folder, recursive, false, true, null, null, since, true, false);
	}

	public void uploadFolder(String basePath, String clientId, String category, String folder, boolean recursive, long since, boolean includeSubFolders, boolean archive) throws CloudException2
	{
		uploadFolder(basePath, clientId, category, folder, recursive, false, true, null, null, since, includeSubFolders, archive);
	}

	public void uploadFolder(String basePath, String clientId, String category, String folder, boolean recursive, boolean deleteAfter, boolean overwrite, String pathRegex, String nameRegex, long since) throws CloudException2
	{
		uploadFolder(basePath, clientId, category, folder, recursive, deleteAfter, overwrite, pathRegex, nameRegex, since, true, false);
	}

	public void uploadFolder(String basePath, String clientId, String category, String folder, boolean recursive, boolean deleteAfter, boolean overwrite, String pathRegex, String nameRegex, long since, boolean includeSubFolders) throws CloudException2
	{
		uploadFolder(basePath, clientId, category, folder, recursive, deleteAfter, overwrite, pathRegex, nameRegex, since, includeSubFolders, false);
	}

	/**
	 * Sends the files of BASE/FOLDER whose path relative to it matches pathRegex and whose name
	 * matches nameRegex (null: any); deleteAfter removes each sent file, overwrite replaces a copy
	 * the server has. archive lets the server pack older uploads (it keeps them as sent here).
	 */
	public void uploadFolder(String basePath, String clientId, String category, String folder, boolean recursive, boolean deleteAfter, boolean overwrite, String pathRegex, String nameRegex, long since, boolean includeSubFolders, boolean archive) throws CloudException2
	{
		// A null folder and an empty one both mean the base folder itself.
		String sub = folder == null ? "" : folder;
		File source = sub.isEmpty() ? new File(basePath) : new File(basePath, sub);
		File target = new File(new File(new File(serverDir, clientId), category), sub);
		try
		{
			// Subfolders are walked only when recursive and includeSubFolders are both true. Each
			// regex is compiled once here; a bad one throws PatternSyntaxException, not
			// CloudException2.
			copy(source, target, "", recursive && includeSubFolders, deleteAfter, overwrite, pathRegex == null ? null : Pattern.compile(pathRegex),
				nameRegex == null ? null : Pattern.compile(nameRegex), since);
		}
		catch (IOException e)
		{
			throw new CloudException2("Failed to upload " + source + " to the backup server", e);
		}
	}

	private void copy(File source, File target, String relative, boolean recursive, boolean deleteAfter, boolean overwrite, Pattern path, Pattern name, long since) throws IOException
	{
		// listFiles gives null for a missing or unreadable folder; then nothing is sent and no
		// error is raised.
		File[] files = source.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			File file = files[i];
			// rel starts with a slash, e.g. "/logs/a.log".
			String rel = relative + "/" + file.getName();
			if (file.isDirectory())
			{
				if (recursive)
				{
					copy(file, new File(target, file.getName()), rel, true, deleteAfter, overwrite, path, name, since);
				}
				continue;
			}
			// pathRegex is tried with and without the leading slash, so both "logs/.*" and
			// "/logs/.*" match /logs/a.log. With since 0 or less every file is sent; a file
			// changed exactly at since is sent too.
			if ((path != null && !path.matcher(rel).matches() && !path.matcher(rel.substring(1)).matches())
				|| (name != null && !name.matcher(file.getName()).matches()) || (since > 0 && file.lastModified() < since))
			{
				continue;
			}
			File copy = new File(target, file.getName());
			// Without overwrite, an existing server copy is kept and the local file is not
			// deleted.
			if (copy.exists() && !overwrite)
			{
				continue;
			}
			// Target folders are made only when a file is sent, so empty or filtered folders leave
			// nothing on the server.
			target.mkdirs();
			// Attributes are copied, so the server copy keeps the modification time.
			Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			if (deleteAfter)
			{
				// Runs only after the copy succeeded; the result of the delete is not checked.
				file.delete();
			}
		}
	}

	/** Keeps a job's index statistics on the server: SERVER/CLIENT/statistics/index/SET-DEST-JOB.properties. */
	public void saveStatistics(IndexStatistics statistics) throws CloudNamedException
	{
		// The client ID comes from CloudConnector, not from a parameter. If mkdirs fails, the
		// write below fails with an IOException.
		File dir = new File(new File(new File(serverDir, CloudConnector.getClientId()), "statistics"), "index");
		dir.mkdirs();
		try
		{
			// One file per set, destination and job: saving the same job again replaces it.
			Files.write(new File(dir, statistics.getBackupSetId() + "-" + statistics.getDestinationId() + "-" + statistics.getBackupJobId() + ".properties").toPath(),
				statistics.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new CloudNamedException("ServerLogUploader", "Failed to save the index statistics", e);
		}
	}
}
