package com.ixdaria.exchange;

/**
 * Exposes the FolderBase constructor.
 */
public class ExchangeFolderImpl extends FolderBase
{

	public ExchangeFolderImpl( CloudFolderAccess access, String path, boolean create, boolean readOnly )
			throws FolderException
	{
		super( access, path, create, readOnly );
	}
}
