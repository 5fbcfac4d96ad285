/*
 * A retryable fetch of the well-known public folders root through the manager's service.
 */
package com.ixdaria.exchange;

class PublicFoldersRootTask extends com.ixdaria.afc.util.RetryableCallable
{

	final EwsManager manager;

	PublicFoldersRootTask( EwsManager pManager )
	{
		manager = pManager;
	}

	@Override
	public ExchangeFolder call()
	{
		return manager.service.getWellKnownFolder( MailboxFolderType.PUBLIC_FOLDERS_ROOT );
	}
}
