package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.concurrent.ThreadFactory;

/**
 * The threads of a backup command's workers, in the command's thread group and named after the
 * set and the user.
 */
public class BackupThreadFactory implements ThreadFactory
{
	private final BaseBackupCmd command;
	private final String name;
	private int count = 0;

	public BackupThreadFactory(BaseBackupCmd command, CloudConnector connector, BackupSet backupSet, String uname)
	{
		this.command = command;
		this.name = "[" + command.getClass().getSimpleName() + "][" + uname + "][" + backupSet.getID() + "]";
	}

	@Override
	public synchronized Thread newThread(Runnable r)
	{
		// Numbers start at 1 for each factory, e.g. "[BackupOffice365Cmd][user][S1]-1". Daemon
		// threads never keep the JVM running.
		Thread t = new Thread(BackupOffice365Cmd.threadGroup, r, name + "-" + (++count));
		t.setDaemon(true);
		return t;
	}
}
