/*
 * Listener tied to one BackupFileCmd. Progress events set cmd.progress to the integer payload;
 * each log-level event is passed to the matching method of cmd.eventLogger, or dropped when that
 * logger is null.
 */
package com.ixdaria.obx.core.action.backup.file;

import com.ixdaria.ani.event.EventModel$ModelObject;

class BackupFileCmd$1 extends com.ixdaria.afc.cloud.EventListenerAdapter
{
	final BackupFileCmd cmd;

	BackupFileCmd$1(BackupFileCmd cmd1) {
        super();
        cmd = cmd1;
    }
	
	@Override
	public void doProgress(EventModel$ModelObject mo)
	{
		// The payload must be an Integer: another type throws ClassCastException, and null fails
		// on unboxing.
		int current = (Integer) mo.getObject();
		cmd.progress.setValue(current);
	}
	

	@Override
	public void doDebug(EventModel$ModelObject mo)
	{
		if (cmd.eventLogger != null)
		{
			cmd.eventLogger.debug(mo);
		}
	}

	@Override
	public void doHideInfo(EventModel$ModelObject mo)
	{
		if (cmd.eventLogger != null)
		{
			cmd.eventLogger.hideInfo(mo);
		}
	}

	@Override
	public void doInfo(EventModel$ModelObject mo)
	{
		if (cmd.eventLogger != null)
		{
			cmd.eventLogger.info(mo);
		}
	}

	@Override
	public void doWarn(EventModel$ModelObject mo)
	{
		if (cmd.eventLogger != null)
		{
			cmd.eventLogger.warn(mo);
		}
	}

	@Override
	public void doError(EventModel$ModelObject mo)
	{
		if (cmd.eventLogger != null)
		{
			cmd.eventLogger.error(mo);
		}
	}

	@Override
	public void doSystemInfo(EventModel$ModelObject mo)
	{
		if (cmd.eventLogger != null)
		{
			cmd.eventLogger.systemInfo(mo);
		}
	}

	@Override
	public void doSystemError(EventModel$ModelObject mo)
	{
		if (cmd.eventLogger != null)
		{
			cmd.eventLogger.systemError(mo);
		}
	}
	
}
