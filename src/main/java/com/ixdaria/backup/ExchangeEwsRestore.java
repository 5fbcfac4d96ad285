package com.ixdaria.backup;

import com.ixdaria.afc.util.Options;
import com.ixdaria.exchange.AccessInfo;
import com.ixdaria.exchange.EwsManager;
import com.ixdaria.exchange.ExchangeVersion;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupLogger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * The restore of an Exchange mail set read over EWS into a mailbox of the server: each item
 * ("&lt;address&gt;/&lt;folder path&gt;/&lt;item name&gt;") is made anew, through part 009's EwsManager
 * acting for the target mailbox (the one it was backed up from or another), in the folder it was
 * backed up from (made when missing).
 */
public class ExchangeEwsRestore extends ItemRestore
{
	private final EwsManager mailbox;

	public ExchangeEwsRestore(BackupSet backupSet, String target) throws Exception
	{
		super(backupSet);
		Properties o = backupSet.getAppSettings();
		AccessInfo account = new AccessInfo(o.getProperty("user", ""), o.getProperty("password", ""), null, Arrays.asList("Mail"), null, null, false, false);
		mailbox = new EwsManager(o.getProperty("host", ""), ExchangeVersion.EXCHANGE_2013, account, target,
				new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "RestoreArea"), new Options(), new BackupLogger(), null, null, false);
	}

	@Override
	protected void write(String path, InputStream in) throws Exception
	{
		String folder = path.substring(path.indexOf('/') + 1, path.lastIndexOf('/'));
		try (OutputStream out = mailbox.getOutputStream(folder, path.substring(path.lastIndexOf('/') + 1)))
		{
			in.transferTo(out);
		}
	}

	@Override
	protected void close()
	{
	}
}
