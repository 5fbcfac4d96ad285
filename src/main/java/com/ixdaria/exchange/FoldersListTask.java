/*
 * Retryable mailbox listing: a multi-account configuration passes an empty user string, otherwise
 * the effective user is passed.
 */
package com.ixdaria.exchange;

import java.util.List;

class FoldersListTask extends com.ixdaria.afc.util.RetryableCallable
{

	final EwsManager service;

	FoldersListTask( EwsManager pService )
	{
		service = pService;
	}

	@Override
	public List call()
	{
		return service.listMailboxes( service.getConfig().isMultiAccount() ? "" : service.getEffectiveUser() );
	}
}
