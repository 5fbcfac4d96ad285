package com.ixdaria.sharepoint;

/**
 * Who a resolved object is on the target, with what reads the object itself (a
 * WorkflowDefinitionReader for a workflow definition).
 */
public class SessionInfoWrapper extends SessionInfo
{
    /**
     * May be null; it is returned unchanged by the getter.
     */
    private final Object payload;

    public SessionInfoWrapper( String id, String url, Object payload )
    {
        super( id, url );
        this.payload = payload;
    }

    public Object getPayload()
    {
        return payload;
    }

    /**
     * The key of a workflow definition on its site: its id.
     */
    public static String identify( WorkflowDef definition )
    {
        // The key is what getType returns.
        return definition.getType();
    }

    /**
     * The key as the last segment of a restored workflow's path.
     */
    public static String encode( String key )
    {
        // Prefixes the workflow marker in braces, e.g. key "abc" becomes "{" + the WORKFLOW value
        // + "}abc".
        return "{" + FileFilterConstants.WORKFLOW.getValue() + "}" + key;
    }
}
