/*
 * Exposes a GcsManager as a CloudService: the service name comes from the manager's config, and
 * file attributes are looked up in the configured bucket.
 */
package com.ixdaria.cloud;

import java.text.MessageFormat;

public class GcsCloudService implements CloudService, CloudConstants {

	
	public GcsCloudService(GcsManager gcs) {
		this.gcsContext = gcs;
	}

	@Override
	public String getServiceName() 
	{
		return this.gcsContext.getConfig().getName();
	}

	@Override
	public FileAttribute getFileAttribute(String sPath) throws CloudException
	{
		String prefix = "[GCSCloudService.getFileAttribute] ";
		
		String sBucketName = gcsContext.getConfig().getBucketName();
		
		if(DEBUG)
		{
			String desc0 = MessageFormat.format(prefix + "Getting file attributes for sPath={0} sBucketName={1}", sPath, sBucketName);
			System.out.println(desc0);
		}
		
		try 
		{
			// Looks up the attribute in the configured bucket and wraps any GcsException in a
			// CloudException carrying both the path and the bucket.
			return gcsContext.getObjectAttribute(sBucketName, sPath);
		} 
		catch (GcsException e0) 
		{
			String desc0 = prefix + "Failed to get file attributes for sPath={0} sBucketName={1}";
			String msg = MessageFormat.format(desc0, sPath, sBucketName);
			throw new CloudException(msg, e0);
		}
	}
	
	@Override
	public FileAttribute getFileAttributeInBucket(String sPath, String sBucketName) throws CloudException
	{
		String prefix = "[GCSCloudService.getFileAttribute] ";
		
		// Always throws, whatever the path or bucket, so callers must use getFileAttribute
		// instead.
		throw new CloudException(prefix + "Not supported for GCS service!");
	}
	
	private GcsManager gcsContext;
}
