/*
 * Holds one destination check result and its reason, linked to the IntegrityCheck that made it;
 * with no setters, both stay as given to the constructor.
 */
package com.ixdaria.restore;

public class DestCheckOutcome
{
	final IntegrityCheck owner;
	
	private DestCompareResult result;
	private String reason = "";

    public DestCheckOutcome(IntegrityCheck owner, DestCompareResult initialResult, String reason)
    {
    	this.owner = owner;
    	
        result = initialResult;
        this.reason = reason;
    }
    
    public DestCompareResult getResult() {
		return result;
	}

	public String getReason() {
		return reason;
	}
}
