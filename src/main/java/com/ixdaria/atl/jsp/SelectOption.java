package com.ixdaria.atl.jsp;

/**
 * One choice of a drop-down list: the value sent back and the label shown.
 */
public class SelectOption
{
    private String value;

    private String label;

    public SelectOption(String value, String label)
    {
        this.value = value;
        this.label = label;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
