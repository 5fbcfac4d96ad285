/*
 * Holds one thread's name, priority and stack trace lines for display, along with first and last
 * flags that the caller sets.
 */
package com.ixdaria.cbs.system.system;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

public class ShowThreadsBean$ThreadBean extends ActionForm
{
	private String name;
	
	private int priority;
	
	private List<String> stackTraceList;
	
	private boolean first;
	
	private boolean last;
	
	public ShowThreadsBean$ThreadBean()
	{
		// With no arguments, the bean has an empty name, priority 0 and a new empty trace list,
		// and is both first and last.
		this("", 0, new ArrayList<String>(), true, true);
	}
	
	public ShowThreadsBean$ThreadBean(String name, int priority, List<String> stackTraceList, boolean first, boolean last)
	{
		this.name = name;
		this.priority = priority;
		// The list is stored as passed, not copied, so later changes by the caller show through
		// getStackTraceList.
		this.stackTraceList = stackTraceList;
		this.first = first;
		this.last = last;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public List<String> getStackTraceList()
	{
		return stackTraceList;
	}

	public void setStackTraceList(List<String> stackTraceList)
	{
		this.stackTraceList = stackTraceList;
	}

	public boolean isFirst()
	{
		return first;
	}

	public void setFirst(boolean first)
	{
		this.first = first;
	}

	public boolean isLast()
	{
		return last;
	}

	public void setLast(boolean last)
	{
		this.last = last;
	}


}
