package com.ixdaria.sharepoint;

/**
 * A restorer's default filter: every child entity, each with its own selection flags.
 */
public class ItemFieldFactory extends EntityFilter
{
    /**
     * True, so children of children are included as well.
     */
    @Override
    protected boolean isRecursive()
    {
        return true;
    }

    /**
     * Every type matches; nothing is left out by type.
     */
    @Override
    protected boolean matchesType( ListPart type )
    {
        return true;
    }
}
