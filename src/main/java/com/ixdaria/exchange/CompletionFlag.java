/*
 * Records whether an onComplete event has arrived; once set, the flag is never cleared.
 */
package com.ixdaria.exchange;

public class CompletionFlag
    extends CloudEventAdapter
{
    private boolean bCompleted;
    
    protected CompletionFlag()
    {
        bCompleted = false;
    }
    
    @Override
	public void 
	onComplete(EventArgs e)
    {
        bCompleted = true;
    }
    
    public boolean
    isCompleted()
    {
        return bCompleted;
    }
}
