package com.ixdaria.cbs.system.config.accounts;

/**
 * What a branding's custom file belongs to: the server, a client application, or the installers'
 * code signing.
 */
public enum FileCategory
{
    /**
     * Each constant's category string is its name in lower case. DIGITAL_CERT keeps its
     * underscore.
     */
    CBS("cbs"),
    OBM("obm"),
    ACB("acb"),
    OBC("obc"),
    DIGITAL_CERT("digital_cert");

    private final String category;

    FileCategory(String category)
    {
        this.category = category;
    }

    public String getCategory()
    {
        return category;
    }
}
