package com.ixdaria.cbs.system.config.accounts;

/**
 * The extensions of custom files a browser cannot show as a picture, so that no preview is shown.
 */
public enum PreviewExclusion
{
    /**
     * The extensions are stored in lower case, without a dot.
     */
    ICNS("icns"),
    SPC("spc"),
    PVK("pvk"),
    PFX("pfx");

    private final String extension;

    PreviewExclusion(String extension)
    {
        this.extension = extension;
    }

    public String getExtension()
    {
        return extension;
    }
}
