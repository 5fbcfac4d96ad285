/*
 * Answers existence, attribute and listing queries for paths from a PersistentCache, and can
 * refresh a cached attribute through a CloudService. Each method rethrows CloudException2
 * unchanged. Any other exception is wrapped in a CloudException2 whose message names the method
 * and path, and details are printed when debugLog is set. getAttribute always takes the cached
 * copy, while getFileAttribute with placeboMode false asks the CloudService again, but only for
 * paths the cache already knows.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.ani.fsutil.FolderIterator;

/**
 * Looks up file attributes and folder listings in a local cache, optionally
 * refreshing file attributes from a {@link CloudService}.
 */
public class CachedCloudService implements CloudFileSystem
{
	private PersistentCache cache;
	private CloudService operations;
	private String rootPath;
	
	public CachedCloudService(PersistentCache cache, CloudService operations)
	{
		this.cache = cache;
		this.operations = operations;
		this.rootPath = operations.getRootPath();
	}
	

	/**
	 * iType 1 asks for a file, 2 for a directory, and anything else for either. A path missing
	 * from the cache is reported as absent and is not looked up remotely. Elapsed time is printed
	 * only when timingEnabled is on and iType is 0.
	 */
	public boolean exists(String sPath, int iType) throws CloudException2
	{
		long startTime = timingEnabled && iType == 0 ? System.nanoTime() : 0l;
		
		String sDebug = "Failed to check exists for: " + sPath + ", iType: " + iType;
		try
		{
			boolean exists = false;
			boolean isDirectory = false;

			FileAttribute oAttribute = this.cache.getCachedAttribute(sPath);

			if (oAttribute != null)
			{
				exists = true;
				isDirectory = oAttribute.getType().equals(FileType.DIRECTORY);
			}

			// Example: a cached directory gives false for iType 1, true for 2 and true for 0.
			switch (iType)
			{
			case 1:
				return exists && !isDirectory;
			case 2:
				return exists && isDirectory;
			default:
				return exists;
			}
		}
		catch (CloudException2 eCloud)
		{
			if(debugLog)
			{
				sDebug = "[" + CachedCloudService.class.getSimpleName() + ".exists] " + sDebug;
				System.out.println(sDebug + eCloud.getMessage());
				eCloud.printStackTrace();
			}
			throw eCloud;
		}
		catch (Exception e)
		{
			sDebug = "[" + CachedCloudService.class.getSimpleName() + ".exists] " + sDebug + ", caused by: " + e.toString();
			if(debugLog)
			{
				System.out.println(sDebug);
				e.printStackTrace();
			}
			throw new CloudException2(sDebug, e);
		}
		finally
		{
			if(timingEnabled && iType == 0)
			{
				long elapsed = System.nanoTime() - startTime;
				System.out.println("[" + CachedCloudService.class.getSimpleName() + ".exists] takes " + elapsed / 1000000 + "ms to complete.");
			}
		}

	}


	public FileAttribute getAttribute(String sPath) throws CloudException2
	{
		return this.getFileAttribute(sPath, true);
	}

	
	/**
	 * Returns the locally cached {@link FileAttribute}, or null if none is cached.
	 * If placeboMode is false, the attribute is fetched again from the cloud service.
	 */
	public FileAttribute getFileAttribute(String sPath, boolean placeboMode) throws CloudException2
	{
		long startTime = timingEnabled ? System.nanoTime() : 0l;
		String sDebug = "Failed to get FileAttribute: " + sPath;
		FileAttribute attribute = null;
		
		// Cache errors are reported with "from cache", and refresh errors below with "from
		// cachedOperations". The timing finally belongs to the second block only, so a cache
		// failure prints no time.
		try
		{
			attribute = this.cache.getCachedAttribute(sPath);
		}
		catch(CloudException2 eCloud)
		{
			if(debugLog)
			{
				sDebug = "[" + CachedCloudService.class.getSimpleName() + ".getFileAttribute] " + sDebug + " from cache";
				System.out.println(sDebug + ", " + eCloud.getMessage());
				eCloud.printStackTrace();
			}
			throw eCloud;
		}
		catch (Exception e)
		{
			sDebug = "[" + CachedCloudService.class.getSimpleName() + ".getFileAttribute] " + sDebug + " from cache, caused by: " + e.toString();
			if(debugLog)
			{
				System.out.println(sDebug);
				e.printStackTrace();
			}
			throw new CloudException2(sDebug, e);
		}
		
		try
		{			
			// A path not in the cache yields null even when placeboMode is false, so no remote
			// call is made for it.
			if(attribute == null)
			{
				return null;
			}
			
			if(placeboMode)
			{
				//The cached copy is used in placebo mode.
				return attribute;
			}				
	
			FileAttribute fa = null;
			// Attributes that carry an id are refreshed by that id together with the path; others
			// are refreshed by path alone.
			if(attribute instanceof ByteSerializable)
			{
				ByteSerializable bsAttribute = (ByteSerializable)attribute;
				String sId = bsAttribute.getId();
				fa = this.operations.getFileAttributeById(sPath, sId);
			}
			else
			{
				fa = this.operations.getFileAttribute(sPath);
			}
			
			return fa;
		}
		catch(CloudException2 eCloud)
		{
			if(debugLog)
			{
				sDebug = "[" + CachedCloudService.class.getSimpleName() + ".getFileAttribute] " + sDebug + " from cachedOperations";
				System.out.println(sDebug + ", " + eCloud.getMessage());
				eCloud.printStackTrace();
			}
			throw eCloud;
		}
		catch (Exception e)
		{
			sDebug = "[" + CachedCloudService.class.getSimpleName() + ".getFileAttribute] " + sDebug + " from cachedOperations, caused by: " + e.toString();
			if(debugLog)
			{
				System.out.println(sDebug);
				e.printStackTrace();
			}
			throw new CloudException2(sDebug, e);
		}
		finally
		{
			if(timingEnabled)
			{
				long elapsed = System.nanoTime() - startTime;
				System.out.println("[" + CachedCloudService.class.getSimpleName() + ".getFileAttribute] takes " + elapsed / 1000000 + "ms to complete.");
			}
		}
	

	}


	public FolderIterator listFolder(String sPath, boolean bSortFiles, boolean bValueOnly)
	{
		// The outer catch lets listFolder pass on the checked CloudException2 through sneakyThrow
		// without declaring it.
		try
		{
			String sDebug = "Failed to list from cache, sPath: " + sPath;
			try
			{
				return this.cache.listFolder(sPath, bSortFiles, bValueOnly);
			}
			catch(CloudException2 eCloud)
			{
				if(debugLog)
				{
					sDebug = "[" + CachedCloudService.class.getSimpleName() + ".list] " + sDebug;
					System.out.println(sDebug + ", " + eCloud.getMessage());
					eCloud.printStackTrace();
				}
				throw eCloud;
			}
			catch (Exception e)
			{
				sDebug = "[" + CachedCloudService.class.getSimpleName() + ".list] " + sDebug + ", caused by: " + e.toString();
				if(debugLog)
				{
					System.out.println(sDebug);
					e.printStackTrace();
				}
				throw new CloudException2(sDebug, e);
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// At the call site T is inferred as RuntimeException and the cast is erased, so the
		// original Throwable is thrown as is. The RuntimeException return type only lets callers
		// write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
