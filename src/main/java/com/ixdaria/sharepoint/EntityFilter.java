package com.ixdaria.sharepoint;

/**
 * Which backed-up entities a restore walk takes: whether it goes down into child entities, and
 * which list parts take their own selection flags.
 */
public abstract class EntityFilter
{
    /**
     * Only subclasses decide. This class holds no state.
     */
    protected abstract boolean isRecursive();

    protected abstract boolean matchesType( ListPart type );
}
