/*
 * Calls the agent's stop when run; AutoUpdateAgent registers it as a JVM shutdown hook.
 */
package com.ixdaria.support;

class ShutdownDetectorThread extends Thread
{
	final AutoUpdateAgent agent;
	
	ShutdownDetectorThread(AutoUpdateAgent agent, String name)
	{
		super(name);
		this.agent = agent;
	}
	
	@Override
	public void run()
	{
		agent.stop();
	}
}
