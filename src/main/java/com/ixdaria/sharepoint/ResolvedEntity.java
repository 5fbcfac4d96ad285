package com.ixdaria.sharepoint;

/**
 * An object found (or made) on the restore target, with who it is there.
 */
public class ResolvedEntity
{
    private final SessionInfo sessionInfo;

    private final SpObject object;

    /**
     * The session is kept with the object, so whoever uses the object knows which session it was
     * found under.
     */
    public ResolvedEntity( SessionInfo sessionInfo, SpObject object )
    {
        this.sessionInfo = sessionInfo;
        this.object      = object;
    }

    public SessionInfo getSessionInfo()
    {
        return sessionInfo;
    }

    public SpObject getObject()
    {
        return object;
    }
}
