package com.ixdaria.support;

/**
 * Refreshes the agent's running file until shutdown is requested, then clears the ipc folder.
 */
class RunningUpdaterThread extends Thread
{
	final AutoUpdateAgent agent;
	
	RunningUpdaterThread(AutoUpdateAgent agent, String name)
	{
		super(name);
		this.agent = agent;
	}
	
	@Override
	public void run()
	{
		int count = 0; // every 1 minutes, update running file
		agent.createRunningFile();
		
		do
		{
			agent.timer.sleep(3L * 1000L);
			try
			{
				// Each loop sleeps 3 s, so 20 loops make about 60 s between touches.
				if (count == 20)
				{
					
					agent.touchRunningFile();
					count = 0;
				}
			}
			catch (Exception exc)
			{
				// Ignore
			}
			count++;
		} while (!agent.shutdownRequested);
		// Final clean up before end of thread
		agent.cleanIpcDirectory();
	}
}
