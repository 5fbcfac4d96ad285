package com.ixdaria.restore;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The message files of an Exchange mail backup, in its spool area: the files the mailbox items
 * wrote there in this backup (modified at or after the backup's time; older ones are left from
 * earlier backups).
 */
public class MapiHotUploadSource extends HotUploadSource
{
	protected final MAPIExMessageBackupManager mapiManager;

	protected final long backupTime;

	public MapiHotUploadSource(BackupSet backupSet, BackupLogger logger, File workingDir, long backupTime, boolean mailboxBackupEnabled,
			File spoolArea, MAPIExMessageBackupManager mapiManager)
	{
		super(spoolArea);
		this.mapiManager = mapiManager;
		this.backupTime = backupTime;
	}

	@Override
	public List getFiles()
	{
		// A spool folder that does not exist yet means nothing was written: this gives an empty
		// list, not an error.
		if (!spoolDir.isDirectory())
		{
			return new java.util.ArrayList();
		}
		// try-with-resources closes the walk, which holds directory handles open until it is
		// closed.
		try (Stream<Path> s = Files.walk(spoolDir.toPath()))
		{
			// >= keeps files stamped exactly at backupTime; older ones are left from earlier
			// backups. Sorting by path gives a stable upload order.
			return s.filter(Files::isRegularFile).filter(f -> f.toFile().lastModified() >= backupTime).sorted().map(Path::toFile).collect(Collectors.toList());
		}
		catch (IOException e)
		{
			// This method declares no checked exceptions, so an I/O failure is wrapped unchecked.
			throw new UncheckedIOException(e);
		}
	}
}
