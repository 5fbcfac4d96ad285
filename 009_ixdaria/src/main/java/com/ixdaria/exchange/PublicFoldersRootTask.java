package com.ixdaria.exchange;

/**
 * Binds the public folders root with the standard folder property set.
 */
class PublicFoldersRootTask extends ExchangeTask
{

	final EwsManager manager;

	PublicFoldersRootTask( EwsManager pManager )
	{
		manager = pManager;
	}

	@Override
	public EwsFolder execute()
	{
		return manager.service.bindFolder( WellKnownFolder.PUBLIC_FOLDERS_ROOT, EwsConstants.FOLDER_PROPERTY_SET );
	}
}
