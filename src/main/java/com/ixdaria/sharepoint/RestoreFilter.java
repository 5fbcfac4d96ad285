package com.ixdaria.sharepoint;

/**
 * A selection filter by list part and by the user's selection flags; every part is taken by
 * default, and every selected (enabled or overwrite) entity.
 */
public class RestoreFilter extends SelectionFilter
{
    public RestoreFilter()
    {
        super( false );
    }

    protected boolean acceptsListPart( ListPart part )
    {
        return true;
    }

    protected boolean acceptsFlags( ChangeFlags changeFlags )
    {
        // super.matches, not matches: this class's matches calls acceptsFlags, so that would loop.
        return super.matches( changeFlags );
    }

    @Override
    protected boolean matchesType( ListPart type )
    {
        return acceptsListPart( type );
    }

    @Override
    protected boolean matches( ChangeFlags flags )
    {
        // Routed through acceptsFlags so subclasses change that one method.
        return acceptsFlags( flags );
    }
}
