package com.ixdaria.cloud;

public class GcsCacheFolderIterator extends CacheFolderIterator
{

	/**
	 * 
	 * @param dcs - {@link DataCloudService} instance
	 * @param path - the current path name to be listed
	 * @param parseZipNames - indicated whether file names in zip needs to be resolved into meaningful file names. 
	 * @param cache - the cache flag
	 * @throws FolderIteratorException thrown when fail to create the underlying iterator
	 */
	public GcsCacheFolderIterator(DataCloudService dcs, String path, boolean parseZipNames, boolean cache)
			throws FolderIteratorException 
	{
		super(dcs, path, parseZipNames, cache);
	}
	
	// resolves zipped file names of the next entry when enabled
	@Override
	public FileAttribute nextResolved()
	{
		GcsFileAttribute gcsFileAttribute = (GcsFileAttribute)super.nextResolved();
		
		// Only files are decoded. If decoding fails, the undecoded entry is returned as it is.
		if (this.isParseZipNames() && gcsFileAttribute.getType() == FsoType.FILE)
    	{
	    	String oName = gcsFileAttribute.getName();
	    	
	    	try
	    	{
	            FileAttribute fileAttr = getCloudManager().parseZipName(oName);
	            String decodedFileName = fileAttr.getName();
	        	// The object key and reference count stay as stored in the cache; only the name is
	        	// decoded.
	        	return new GcsFileAttribute(gcsFileAttribute.getObjectKey(), gcsFileAttribute.getRefCount(), decodedFileName, fileAttr);
	        }
	        catch(CloudException jcmce) 
	        {
	            if (GcsManager.VERBOSE)
	            {
	                System.out.println("[GCSCacheFolderIterator.next] fail to run CloudManager.parseZipName() to file name: " + oName);
	                jcmce.printStackTrace();
	            }
	        	return gcsFileAttribute;
	        }
    	}
    	else
    	{
    		return gcsFileAttribute;
    	}
	}
	
	@Override
	public FileAttribute next() 
	{
		return this.nextResolved();
	}
}
