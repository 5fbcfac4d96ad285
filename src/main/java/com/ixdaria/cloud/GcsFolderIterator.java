/*
 * Lists one folder of a GCS bucket page by page into a temporary table on disk, then iterates over
 * the stored entries. The first hasNext call does all the listing work. It opens the table and
 * turns each page's object summaries and common prefixes into GcsFileAttribute rows under
 * sequential LineKey keys. It flushes after each page and then hands iteration to the table's own
 * iterator. Later hasNext, next and nextEntry calls only read that iterator, and close releases
 * the table.
 */
package com.ixdaria.cloud;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.zip.CRC32;

/**
 * Callers must call hasNext before next, because the listing is built lazily there, and should
 * call close afterwards to release the temporary table.
 */
class GcsFolderIterator extends FolderIterator implements CloudConstants
{
	/**
	 * Construct a <code>GCSFolderIterator</code> with the given
	 * directory specified by <code>path</code>.
	 * 
	 * @param gcs the {@link GcsManager} object
	 * @param cacheDir the cache dir.
	 * @param bucketName the bucket name.
	 * @param path the path for listing in.
	 * @param parseZipNames if true, will parse the file names from zipped file.
	 * @param cache the cache flag.
	 */
    protected GcsFolderIterator(GcsManager gcs, File cacheDir, String bucketName, String path, boolean parseZipNames, boolean cache)
	{
		this.gcs = gcs;
		this.cacheDir = cacheDir;
		this.bucketName = bucketName;
		this.path = path;
		this.parseZipNames = parseZipNames;
		this.cacheEnabled = cache;
	}

	@Override
	public void remove() 
	{
        throw new UnsupportedOperationException("GCSFolderIterator.remove");
	}

	/**
	 * @return <code>true</code> if this GCSFolderIterator object contains more elements.
	 */
	@Override
	public boolean hasNext() 
	{
		String prefix = "[GCSFolderIterator.hasNext] ";
		
		// listCache doubles as a built-once flag: it is null only before the first call, so the
		// listing work runs at most once per iterator.
		if (listCache == null)
		{
			// The temporary table name comes from a CRC32 of the path bytes in the platform
			// default charset, so the same path always maps to the same file name in cacheDir.
			CRC32 crc = new CRC32();
			crc.update(this.path.getBytes());
			
			// prepare for listing result
			tempFileName = "dest-listcache-" + crc.getValue();

			boolean isRemoteIndexOn = true;
			
			try 
			{
				// Opens the table that holds the rows, keyed by LineKey with GcsFileAttribute
				// values; the remaining flags and sizes are table options passed unchanged.
				this.listCache = Table.open(
							cacheDir, tempFileName, 
							LineKey.class, GcsFileAttribute.class,
							isRemoteIndexOn, true, 
							5000, 500);

				// page through the listing
				
				String rMarker = null;		// start with empty marker
	            ListObjectsResult result = null;
	            
	            // A null marker requests the first page; each later request passes the marker
	            // worked out at the end of the previous page.
	            do
	            {
	            	result = gcs.listObjects(this.bucketName, this.path, rMarker);
	            	
	            	// A null result ends paging early; rows from earlier pages stay in the table
	            	// and iteration still starts from them.
	            	if (result == null)
	            		break;	
	            	
	            	// The sorted set drops exact duplicate prefixes and gives the folder loop
	            	// below a fixed, sorted order.
	            	TreeSet<String> row = new TreeSet<String>();
	            	
	            	if (result.getCommonPrefixes() != null)
	            	{
	            		for (CommonPrefix prefixGcsObj : result.getCommonPrefixes())
	            		{
	            			row.add(prefixGcsObj.getPrefix());
	            		}
	            	}
	            	
	            	List<ObjectSummary> files = result.getObjects();
	            	
	            	if (files != null)
	            	{	          
	            		String currentPrefix = result.getPrefix();
	            		
	            		for (ObjectSummary file : files)
	            		{	    	            			
	                		String fileName = file.getKey();
	                		
	                		// The object whose key equals the listing prefix is the folder itself,
	                		// so it is skipped rather than listed as its own child.
	                		if (fileName.equals(currentPrefix))
	                			continue;	                		
	                		
	            			String oName = PathUtil.getName(fileName);

	                		FileAttribute fileAttr = null;
	                		Date lastModifiedDate = DateUtil.parse(file.getLastModified(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US, TIME_ZONE);
	                		
	                		// An object ending in _$folder$ marks a directory. It becomes a
	                		// DIRECTORY row named without the suffix, keeping the object's
	                		// modification time, with size and crc 0; for example 'docs_$folder$'
	                		// becomes directory 'docs'.
	                		if (oName.endsWith("_$folder$"))
	                		{
	                			oName = oName.substring(0, oName.length() - "_$folder$".length());
	                			// Its matching prefixes, with and without the suffix, are then
	                			// dropped from this page's prefix set, so the folder loop does not
	                			// add the same directory a second time.
	                			fileAttr = new FileAttribute(oName, FsoType.DIRECTORY, lastModifiedDate.getTime(), 0, 0);

	                			// remove folder
		                			row.remove(gcs.getFullPath(path, oName) + "/");
	
	                			// remove folder
	                	    		row.remove(gcs.getFullPath(path, oName + "_$folder$") + "/");
	                		}
	                		else
	                		{
	                			// With zip name parsing on, the parsed attribute supplies type,
	                			// time, size, crc and the gzip and encryption flags. A
	                			// CloudException is logged as a warning and the entry falls back
	                			// to a plain file.
	                			if (this.parseZipNames) 
	                	    	{
	                	    		try 
	                	    		{
					                	fileAttr = gcs.parseZipName(oName);
	                	    		}
					        		catch(CloudException jcmce) 
					        		{
					        			String desc = "[GCSFolderIterator$Iterator.next] Failed to parseZipName, " + oName + ", in " + this.path + ". Treating it file as not gzipped ...";
					                	gcs.getLogger().warn(desc);
					                	fileAttr = null;
					        		}
	                	    	}

	                			// Plain file fallback: size is parsed from the summary's size
	                			// string, crc is 0 and the name is the raw object name.
	                			if (fileAttr == null)
	                			{
	                				long lFileSize = Long.parseLong(file.getSize());
	                				fileAttr = new FileAttribute(oName, FsoType.FILE, lastModifiedDate.getTime(), lFileSize, 0);
	                			}
	                		}
	                		    		                		

	                		// Both the object key (full path under this.path) and the row's name
	                		// come from the raw object name, not from any name returned by
	                		// parseZipName; for folders the name is already without the suffix.
	                		String sFullName = gcs.getFullPath(this.path, oName);
	            	    	
	                		GcsFileAttribute gcsFileAttr = new GcsFileAttribute(sFullName, oName, fileAttr);

	                		// nextId is a field, so keys keep counting across pages and every row
	                		// in one listing gets a distinct, increasing key.
	                		LineKey curLine = new LineKey(nextId ++);
	                		
	            			this.listCache.put(curLine, gcsFileAttr);
	            		}
	            	}
	            	
	            	// insert folder
	            	
	            	String curDir = null;
	            	
	            	// Emits one DIRECTORY row per run of equal names in sorted order. A row for
	            	// the previous name is written only when the name changes, and the last name
	            	// is written after the loop. For example, prefixes that reduce to names a, a,
	            	// b write a when b is met and write b after the loop.
	            	for (String dbDirName : row)
	            	{
	            		// The trailing slash is removed before taking the name and a _$folder$
	            		// suffix after it, so a prefix and its suffixed twin reduce to the same
	            		// name.
	            		String oName = PathUtil.getName(StringUtil.removeSuffix(dbDirName, "/"));
	            		
		            	if (oName.endsWith("_$folder$"))
	            			oName = StringUtil.removeSuffix(oName, "_$folder$");
	            		
		            	if (curDir == null)
		            	{
		            		curDir = oName;
		            	}
		            	else if (curDir.equals(oName))
		            	{
		            		continue;
		            	}	            	
		            	else
		            	{
		            		String oldCurDir = curDir;
		            		
		            		curDir = oName;
		            		
		            		oName = oldCurDir;	            		
		            		
		            		// Directories found only as prefixes get lastModified, size and crc 0,
		            		// unlike _$folder$ objects, which keep the object's time.
		            		FileAttribute fileAttr = new FileAttribute(oName, FsoType.DIRECTORY, 0, 0, 0);

		            		String sFullName = gcs.getFullPath(path, oName);	            	            		
	                		GcsFileAttribute gcsFileAttr = new GcsFileAttribute(sFullName, oName, fileAttr);

	                		LineKey curLine = new LineKey(nextId ++);	
		            		this.listCache.put(curLine, gcsFileAttr);
		            	}
	            	}

            		// Writes the last pending name, which the loop never writes itself; an empty
            		// prefix set leaves curDir null and adds nothing.
            		if (curDir != null)
            		{
        	            String oName = curDir;
            			
            			FileAttribute fileAttr = new FileAttribute(oName, FsoType.DIRECTORY, 0, 0, 0);

	            		String sFullName = gcs.getFullPath(path, oName);	            	            		
                		GcsFileAttribute gcsFileAttr = new GcsFileAttribute(sFullName, oName, fileAttr);

                		LineKey curLine = new LineKey(nextId ++);	
	            		this.listCache.put(curLine, gcsFileAttr);
            		}

            		// flush runs once per page, after that page's files and folders have been put
            		// and before the next request is made.
            		this.listCache.flush();
	            	
	            	// The next request starts from the service's next marker. When the page is
	            	// truncated but that marker is null or empty, the last object key of the page
	            	// is used instead.
	            	rMarker = result.getNextMarker();
	            	
	            	// when the result is truncated without a next marker,
	            	// continue from the last object key
            		if (result.isTruncated() && (rMarker == null || "".equals(rMarker)) )
            		{
		    			if (files != null && !files.isEmpty())
		    			{
		    				rMarker = files.get(files.size() - 1).getKey();
		    			}
            		}
	            	
	            } while (result.isTruncated());
					
				
			} 
			catch (Exception ex) 
			{
				// Any failure while opening or paging is rethrown as a RuntimeException naming the
				// bucket, the path and the temporary table file.
				String desc = MessageFormat.format("{0} Failed to list bucket={1} path={2} temp=''{3}''", 
						prefix, this.bucketName, this.path, new File(cacheDir, this.tempFileName).getPath());
				throw new RuntimeException(desc, ex);
			}
			
			// Iteration then reads the table's own iterator, and all later hasNext calls go
			// straight to it.
			pending =  listCache.iterator();
		}
		
		return pending.hasNext();
	}

	/**
	 * @return the next GCSFileAttribute object of this iterator
	 */
	public FileAttribute nextEntry()
	{
		// Returns null while hasNext has never run, since the listing and its iterator are only
		// built there. After that it defers to the table iterator, including its behaviour past
		// the end.
		if (pending == null) 
		{
		    return null;
		}
		
		return (FileAttribute)pending.next();
	}

	@Override
	public void close()
	{
		String prefix = "[GCSFolderIterator.close] ";
		
		try 
		{
			// A null table means hasNext never ran, so there is nothing to close; a
			// BlockFileException from closing is rethrown unchecked with the temporary file path.
			if (listCache != null)
				listCache.close();
		} 
		catch (BlockFileException ex) 
		{
			String desc = MessageFormat.format(prefix + "Failed to delete BlockDB temporary files ''{0}''", new File(cacheDir, this.tempFileName).getPath());
			throw new RuntimeException(desc, ex);
      	}
	}

	@Override
	public Object next() 
	{
		// Same as nextEntry, including the null result before the first hasNext call.
		return nextEntry();
	}
	    
	private String path;
	private GcsManager gcs;
	private boolean parseZipNames;
    /**
     * Table iterator, set at the end of the first listing; null until then.
     */
    private Iterator pending;
    /**
     * Next LineKey number; it starts at 0 and grows by one per row for the lifetime of the
     * iterator.
     */
    private int nextId;
    private Table listCache;
    private File cacheDir;
    private String bucketName;
    /**
     * Name of the temporary table file in cacheDir. It is set on the first hasNext call and is
     * also used in error messages.
     */
    private String tempFileName = null;
    private boolean cacheEnabled;
}
