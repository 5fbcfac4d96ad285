/*
 * Contract a run supplies to its workers: configuration and upload options, item listing, finding
 * and exporting or downloading backed-up files, zipping, opening streams, error handling, change
 * flags per object, locale, temp files, progress and logging. ProgressReporter uses getLocale to
 * format its messages and logInfo, logMessage and logError to write its status lines.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public interface SharePointContext
extends BaseContext
{
	public RestoreConfig getConfig();

	public Collection listItems(String path, ItemFilter office365ListContext);
	
	public FileDetail getBackupSet(FileEntry office365ObjectDetail);
	
	public File exportFile(FileEntry office365ObjectDetail, File tempFolder) throws RestoreFailedException, IOException, InterruptedException, SQLException;

	public File downloadFile(FileDetail fileDetail, String targetPath, String digest) throws RestoreFailedException, IOException, InterruptedException, SQLException;

	public File zipFiles(String encoding, String zipFilePrefix, List sources) throws IOException;
	
	public boolean isOptionEnabled();

	public InputStream openStream(FileEntry obj, File tempFolder) throws IOException, InterruptedException;

	/**
	 * Receives the element, a result list, the upload session and the caught exception, returns a
	 * list, and may itself fail with UtilException or ErrorHandlingException.
	 */
	public List handleError(FileEntry element, List result, UploadSession uploadParams, Exception exception) throws com.ixdaria.afc.util.UtilException, ErrorHandlingException;
	
	public FileHandler getFileHandler(String webId);

	public ChangeFlags getChangeFlags(String objectId);

	public ChangeFlags getChangeFlagsFor(FileEntry item);

	public Locale getLocale();
	
	public void logInfo(String message);
	
	public void logError(String message, Throwable throwable);
	
	public void logWarning(String message, Throwable throwable);
	
	public void logMessage(String message);
	
	public File getTempFile(String filenamePattern);
	
	public void setProgress(int percent);
	
	public UploadSession getOptions();
}
