package com.ixdaria.sharepoint;

/**
 * A filter that takes only the entities the user selected (enabled or set to overwrite), and
 * either every such meta folder of an entity or only the first.
 */
public class SelectionFilter extends ItemFieldFactory
{
    /**
     * True keeps only an entity's first matching meta folder.
     */
    private final boolean stopAfterFirst;

    public SelectionFilter( boolean stopAfterFirst )
    {
        this.stopAfterFirst = stopAfterFirst;
    }

    protected boolean isStopAfterFirst()
    {
        return stopAfterFirst;
    }

    /**
     * Either flag selects the entity; with both false it is left out.
     */
    protected boolean matches( ChangeFlags flags )
    {
        return flags.enabled || flags.overwrite;
    }
}
