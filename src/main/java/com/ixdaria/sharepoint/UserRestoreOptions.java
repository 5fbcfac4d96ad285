package com.ixdaria.sharepoint;

/**
 * What the user chose for a SharePoint restore: where to (the original sites, an alternate site,
 * or a local folder), how entities meet what exists there, and how documents are converted.
 */
public class UserRestoreOptions
{
    private final boolean restoreToLocal;

    private final boolean restoreToAlternate;

    private final RestoreTarget entityOptions;

    private final DocumentOptions documentOptions;

    public UserRestoreOptions( boolean restoreToLocal, boolean restoreToAlternate, RestoreTarget entityOptions, DocumentOptions documentOptions )
    {
        this.restoreToLocal     = restoreToLocal;
        this.restoreToAlternate = restoreToAlternate;
        this.entityOptions      = entityOptions;
        this.documentOptions    = documentOptions;
    }

    public boolean isRestoreToLocal()
    {
        return restoreToLocal;
    }

    public boolean isRestoreToAlternate()
    {
        return restoreToAlternate;
    }

    public RestoreTarget getEntityOptions()
    {
        return entityOptions;
    }

    public Object getDocumentOptions()
    {
        return documentOptions;
    }

    /**
     * Conversion is on exactly when document options were given; null means no conversion.
     */
    public boolean isConvertDocuments()
    {
        return documentOptions != null;
    }

    public String toString()
    {
        // Local wins when both flags are set, and neither flag means the original location; the
        // conflict mode is left out without entity options.
        return "Restore to: " + ( restoreToLocal ? "local" : restoreToAlternate ? "alternate" : "original" ) + " location"
                + ( entityOptions != null ? ", existing items: " + entityOptions.getConflictMode() : "" );
    }
}
