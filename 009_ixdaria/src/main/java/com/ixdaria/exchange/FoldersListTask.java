package com.ixdaria.exchange;

import java.util.List;

class FoldersListTask extends ExchangeTask
{

	final EwsManager service;

	FoldersListTask( EwsManager pService )
	{
		service = pService;
	}

	/**
	 * When allUsers is set, an empty user name is passed so mailboxes are not limited to the
	 * effective user.
	 */
	@Override
	public List execute()
	{
		return service.listMailboxes( service.allUsers ? "" : service.getEffectiveUser() );
	}
}
