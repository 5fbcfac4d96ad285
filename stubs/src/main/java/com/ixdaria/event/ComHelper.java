package com.ixdaria.event;

/**
 * Stand-in for the Windows COM helper of a backup job (native COM initialisation per thread).
 * Off Windows a job has none, and its jobs skip the calls.
 */
public interface ComHelper
{
	void CoInitializeEx(int flags);

	void CoUninitialize();
}
