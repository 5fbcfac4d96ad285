package com.ixdaria.sharepoint;

/**
 * Makes the resolved entity of a workflow definition restored into a site.
 */
public class EntityResolver
{
    public static ResolvedEntity resolve( SessionInfo site, SpObject definition )
    {
        // The definition must be a WorkflowDef. Any other object throws ClassCastException.
        WorkflowDef def = ( WorkflowDef ) definition;
        // A null site gives a null base URL.
        return new ResolvedEntity( new SessionInfoWrapper( def.getType(), site == null ? null : site.getBaseUrl(), new WorkflowDefinitionReader( def ) ), def );
    }
}
