/*
 * Describes a label: its label resource, image address, read privileges and client-side events.
 */
package com.ixdaria.atl.jsp;

public interface ILabelInfo extends IEvents
{
    public String getLabelRes();

    public String getImageURL();

    public String getReadPrivileges();
}
