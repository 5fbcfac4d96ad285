package com.ixdaria.cloud;

/**
 * A VM backup step (CREATE or REMOVE of its snapshot, SKIP of a powered-on VM) that ends the VM's
 * backup; the action names the step.
 */
public class VmActionException extends VMwareException
{
	private final String action;

	public VmActionException(String action)
	{
		super(action);
		this.action = action;
	}

	public VmActionException(String action, Throwable cause)
	{
		// The cause's message follows ": ", for example "CREATE: timeout"; a null cause or message
		// leaves only the action.
		super(action + (cause == null || cause.getMessage() == null ? "" : ": " + cause.getMessage()), cause);
		this.action = action;
	}

	public String getAction()
	{
		return action;
	}
}
