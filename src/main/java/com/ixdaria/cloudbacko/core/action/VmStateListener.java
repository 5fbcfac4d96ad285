/*
 * Refreshes the owning command's Hyper-V handler state when the job pauses, resumes, progresses,
 * completes, fails, is cancelled or stops. backupVss adds it to the job monitor and cleanupVss
 * removes it.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.backup.ProgressAdapter;
import com.ixdaria.event.JobEvent;

class VmStateListener extends ProgressAdapter
{
	/**
	 * Command whose hyperVHandler every callback refreshes.
	 */
	final HyperVBackupCmd owner;
	
	VmStateListener( HyperVBackupCmd parent )
	{
		owner = parent;
	}
	
	@Override
	public void onPaused(JobEvent event)
    {
		owner.hyperVHandler.refreshState(); 
    }
    
	@Override
	public void onResumed(JobEvent event)
    {
		owner.hyperVHandler.refreshState(); 
    }
    
	@Override
	public void onCompleted(JobEvent event)
    {
		owner.hyperVHandler.refreshState();
    }
    
	@Override
	public void onFailed(JobEvent event)
    {
		owner.hyperVHandler.refreshState();
    }
    
	@Override
	public void onCancelled(JobEvent event)
    {
		owner.hyperVHandler.refreshState();
    }
    
	@Override
	public void onProgress(JobEvent event)
    {
		owner.hyperVHandler.refreshState();
    }
    
	@Override
	public void onStopped(JobEvent event)
    {
		owner.hyperVHandler.refreshState();
    }
}
