package com.ixdaria.office365;

/**
 * The body formats a mail part can have.
 */
public enum MimeType
{
    TEXT_PLAIN("text/plain"),
    TEXT_HTML("text/html");

    private final String name;

    MimeType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Whether a content type names this format; case and parameters (";charset=...") are ignored.
     */
    public boolean matches(String mimeType)
    {
        if (mimeType == null) return false;
        int semicolon = mimeType.indexOf(';');
        // E.g. " Text/HTML; charset=utf-8" is cut at ';' and trimmed to "Text/HTML", which matches
        // TEXT_HTML.
        return name.equalsIgnoreCase((semicolon < 0 ? mimeType : mimeType.substring(0, semicolon)).trim());
    }
}
