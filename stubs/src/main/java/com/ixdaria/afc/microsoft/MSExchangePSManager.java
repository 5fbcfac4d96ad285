package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;
import com.ixdaria.exchange.ExchangeService;
import com.ixdaria.exchange.FolderRecord;

import java.util.Iterator;

/**
 * STAND-IN for the Exchange management shell (PowerShell on the Exchange server, a host program).
 * It answers the MAPI session's questions over Exchange Web Services instead, with the given
 * account: a user's mailbox is the server's searchable mailbox whose address or display name is
 * the user's name (less its domain prefix "DOMAIN\"); the server has no RPC over HTTP proxy and no
 * public folders here.
 */
public class MSExchangePSManager
{
	private ExchangeService service;

	public MSExchangePSManager(ExchangeService service)
	{
		this.service = service;
	}

	/** The user's mailbox; null when the server holds none for the user. */
	public synchronized UserMailbox getUserMailbox(String user) throws MapiException
	{
		String name = user.substring(user.lastIndexOf('\\') + 1);
		try
		{
			service.setImpersonation(null);
			for (Iterator it = service.findMailboxes("").getResults().iterator(); it.hasNext();)
			{
				FolderRecord r = (FolderRecord) it.next();
				if (!r.isExternalMailbox() && (name.equalsIgnoreCase(r.getAddress()) || name.equalsIgnoreCase(r.getDisplayName())))
				{
					String address = r.getAddress();
					return new UserMailbox(address, address.substring(address.indexOf('@') + 1));
				}
			}
			return null;
		}
		catch (RuntimeException e)
		{
			throw new MapiException("[MSExchangePSManager.getUserMailbox] " + user + ": " + e.getMessage(), e);
		}
	}

	public ExchangeConfig getExchangeConfig()
	{
		return new ExchangeConfig(null);
	}

	public boolean isPublicFolderEnabled()
	{
		return false;
	}

	public synchronized void release()
	{
	}
}
