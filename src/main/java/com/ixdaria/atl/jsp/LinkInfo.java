package com.ixdaria.atl.jsp;

import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

/**
 * A link of a list cell or label: its address, the window it opens in, the privileges that may
 * follow it and the client-side events it answers.
 */
public class LinkInfo extends IEvents.Adapter implements ILinkInfo
{
    private String href;

    private String target;

    private PrivilegeConstant$Privilege[] privileges;

    /**
     * The privileges array is kept as given, not copied. The Adapter copies the events, with null
     * meaning none.
     */
    public LinkInfo(String href, String target, PrivilegeConstant$Privilege[] privileges, IEvents$Event... events)
    {
        super(events);
        this.href = href;
        this.target = target;
        this.privileges = privileges;
    }

    @Override
    public String getTarget()
    {
        return target;
    }

    @Override
    public void setTarget(String target)
    {
        this.target = target;
    }

    @Override
    public String getHref()
    {
        return href;
    }

    @Override
    public void setHref(String href)
    {
        this.href = href;
    }

    @Override
    public String getReadPrivileges()
    {
        // The string form is built from the current array on each call, so setReadPrivileges takes
        // effect at once.
        return IConstant$ColumnSpec.getPrivileges(privileges);
    }

    @Override
    public void setReadPrivileges(PrivilegeConstant$Privilege[] privileges)
    {
        this.privileges = privileges;
    }
}
