/*
 * Copies VSS events from the handler into the owning command's log. Warnings, errors and debug
 * messages also go to the job monitor as LogEntry records with empty detail and code -1, while
 * info is only logged. Commands add it for a single VSS step and remove it in a finally block.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.backup.LogEntry;
import com.ixdaria.event.JobEvent;

class VssLogListener extends com.ixdaria.afc.vssdatabase.VssEventAdapter
{
	final HyperVBackupCmd owner;
	
	VssLogListener( HyperVBackupCmd parent )
	{
		owner = parent;
	}
	
	@Override
	public void onInfo(JobEvent event)
	{
		// Info events get no LogEntry.
		owner.logInfo(event.toString());
	}
	
    @Override
    public void onWarning(JobEvent event)
    {
    	owner.logWarning(event.toString());
    	LogEntry entry = new LogEntry();
		entry.message = event.toString();
		entry.detail = "";
		entry.code = -1;
		owner.jobMonitor.addLogEntry(entry);
    }
    
    @Override
    public void onError(JobEvent event)
    {
    	owner.logError(event.toString());
    	LogEntry entry = new LogEntry();
		entry.message = event.toString();
		entry.detail = "";
		entry.code = -1;
		owner.jobMonitor.addLogEntry(entry);
    }
    
    @Override
    public void onDebug(JobEvent event)
    {
    	owner.logDebug(event.toString());
    	LogEntry entry = new LogEntry();
		entry.message = event.toString();
		entry.detail = "";
		entry.code = -1;
		owner.jobMonitor.addLogEntry(entry);
    }
}
