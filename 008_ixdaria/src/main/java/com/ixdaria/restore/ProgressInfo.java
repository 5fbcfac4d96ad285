package com.ixdaria.restore;

public class ProgressInfo
{
	public String label;
	public String name;
	public int count;

    /**
     * Returns name, not label, so the label field is never read here.
     */
    public String getLabel() { return name; }
    public int getCount() { return count; }

} /* end of class ProgressInfo */
