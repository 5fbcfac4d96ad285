/*
 * Holds one searchable mailbox as a fixed value: display name, address, whether it is external,
 * whether it is a membership group, and a reference id, all set once and only read back.
 */
package com.ixdaria.exchange;

/**
 * One mailbox found by a mailbox search (EWS SearchableMailbox).
 */
public class FolderRecord
{
    private final String displayName;
    private final String address;
    private final boolean externalMailbox;
    private final boolean membershipGroup;
    private final String referenceId;

    /**
     * Arguments are stored as given; nulls are accepted and returned unchanged by the getters.
     */
    public FolderRecord(String displayName, String address, boolean externalMailbox, boolean membershipGroup, String referenceId)
    {
        this.displayName = displayName;
        this.address = address;
        this.externalMailbox = externalMailbox;
        this.membershipGroup = membershipGroup;
        this.referenceId = referenceId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getAddress()
    {
        return address;
    }

    public boolean isExternalMailbox()
    {
        return externalMailbox;
    }

    public boolean isMembershipGroup()
    {
        return membershipGroup;
    }

    public String getReferenceId()
    {
        return referenceId;
    }
}
