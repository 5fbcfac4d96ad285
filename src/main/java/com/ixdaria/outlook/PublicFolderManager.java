package com.ixdaria.outlook;

import com.ixdaria.afc.io.FileFactory;
import com.ixdaria.afc.util.OutputLog;
import com.ixdaria.exchange.ExchangeVersion;

import java.io.File;

/**
 * The public folders over EWS: the mailbox of the signed-in account (or of the address it acts
 * for), whose public folder root the manager opens.
 */
public class PublicFolderManager extends MailboxManager
{
	public PublicFolderManager(String host, ExchangeVersion version, CloudConfig settings, String impersonateUsername, File workDir, OutputLog log,
			Executor executor, FileFactory fileFactory, boolean readOnly, boolean adminAllowed, MailboxAccessor accessor, boolean debug) throws CloudException
	{
		// No group mail and not archived: acts for impersonateUsername, or opens the settings' own
		// account when that is null or the same name.
		super(host, version, settings, impersonateUsername, null, false, workDir, log, executor, fileFactory, readOnly, adminAllowed, accessor, debug);
	}
}
