/*
 * Stores the Throwable from each onFailure event in the given ErrorHolder, replacing any value
 * held before.
 */
package com.ixdaria.exchange;

class ThrowableCaptureB
		extends CloudEventAdapter
{
	final ErrorHolder holder;
	
	final ArchiveFolder       owner;
	
	ThrowableCaptureB(ArchiveFolder owner, ErrorHolder holder)
	{
		this.owner  = owner;
		this.holder = holder;
	}
	
	@Override
	public void onFailure(EventArgs e)
	{
		holder.error = (Throwable) e.getData();
	}
}
