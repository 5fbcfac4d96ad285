package com.ixdaria.outlook;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Builds a manager's log and error texts, each tagged with the operation that writes it
 * ("[Manager.method] text").
 */
public class ManagerLogger
{
	private final String tag;

	public ManagerLogger(String tag)
	{
		this.tag = tag;
	}

	/** The operation of the caller: "Manager.method". */
	public String getOperation()
	{
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// stack[0] is getOperation itself, so stack[1] is its caller; "?" if the VM gives fewer
		// frames.
		return tag + "." + (stack.length > 1 ? stack[1].getMethodName() : "?");
	}

	public String compose(String operation, String message)
	{
		return "[" + operation + "] " + message;
	}

	/** The text tagged with the caller's operation. */
	public String format(String message)
	{
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// Taken here, not through getOperation, so stack[1] is format's caller and not format.
		return compose(tag + "." + (stack.length > 1 ? stack[1].getMethodName() : "?"), message);
	}

	/** The failure's type and message, with its stack trace when asked. */
	public String describe(Throwable t, boolean withTrace)
	{
		// Without the trace, one line such as "IOException: text".
		if (!withTrace) return t.getClass().getSimpleName() + ": " + t.getMessage();
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
