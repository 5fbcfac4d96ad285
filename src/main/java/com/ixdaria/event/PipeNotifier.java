/*
 * Background thread that keeps signalling the running job over a pipe until shutdown is called.
 * Every ten seconds it sends "SCHEDULER" or "UI", depending on whether the job is scheduled. The
 * pipe path joins the pipe slot directory with the name of the job settings file.
 */
package com.ixdaria.event;

import com.ixdaria.afc.util.Idle;

import java.io.File;

class PipeNotifier extends Thread
{
	public static String threadName 		 	= "[Thread][RunByOtherThread]";

	private com.ixdaria.afc.util.WindowsUtil 	 	pipe;
	private String 					  	pipePath;
	private volatile boolean		  	stopped;
	private Idle						idle;

	public PipeNotifier(JobSettings jSettings)
	{
		super(threadName);

		pipe 	 	  = null;		
		pipePath	  = "";
		stopped		  = false;
		idle		  = new Idle();
		
		// Failures are swallowed, leaving pipe null or pipePath empty, and the message is printed
		// only in debug mode.
		try
		{
			pipe = JobSettings.getPipeUtil();
			if( pipe == null )
				throw new Exception("[RunByOtherThread] Cannot create pipe, WindowsUtil = null");

			pipePath = pipe.getPipeSlotPath() + File.separator + jSettings.getFile().getCanonicalFile().getName();
		}
		catch (Exception ex)
		{
			if( DebugConfig.debug )
				System.out.println(ex.getMessage());
		}
	}

	@Override
	public void run()
	{
		if( null == pipe )
			return;
		
		while( ! stopped )
		{
			if( BackupJob.scheduled )
			{
				if( "".equals(pipePath) )
					return;
				
				pipe.sendPipe(pipePath, "SCHEDULER");
			}
			else
			{
				pipe.sendPipe(pipePath, "UI");
			}
			
			try
			{
				idle.waitFor(10000L);	// wait a little
			}
			catch(Exception e){}
		}
	}
	
	public void shutdown()
	{
		stopped = true;
		// Waking the idle wait lets the loop see stopped at once instead of after up to ten
		// seconds.
		idle.wakeUp();
	}
}
