/*
 * Declares what callers can do with a Microsoft 365 manager: list paths with flags, a filter, a
 * token and a condition, read and write items by parent path and name, create and rename folders,
 * set permissions and times, and shut down.
 */
package com.ixdaria.outlook;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * What a Microsoft 365 manager offers its callers: its tree of paths listed, read, written and
 * changed, and its Graph service.
 */
public interface ManagerApi
{
	GraphService getGraphService();

	ListRequest listEntries(String path, boolean includeFolders, boolean includeFiles, boolean includeSubfolders, boolean includeLookupMetaData,
			boolean includeTotalItemCount, String sFilter, boolean recursive, String sToken, ListFilter condition) throws CloudException;

	ListRequest listDirectory(String path) throws CloudException;

	Entry getEntry(String path);

	InputStream getInputStream(String parentPath, String itemName) throws CloudException;

	OutputStream getOutputStream(String parentPath, String itemName) throws CloudException;

	boolean mkdirs(String path) throws CloudException;

	boolean renameTo(String sourceParent, String sourceName, String destinationParent, String destinationName) throws CloudException;

	void setPermissions(String parentPath, String childName, String accessControl) throws CloudException;

	/**
	 * This method declares no CloudException, so implementations handle failures themselves.
	 */
	void setLastModified(String path, String entryName, long lastModified);

	void shutdown();
}
