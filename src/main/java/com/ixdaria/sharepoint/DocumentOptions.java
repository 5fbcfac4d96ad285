package com.ixdaria.sharepoint;

/**
 * How restored documents are converted: the document format version they are written in (the
 * file suffix a restored document is given, e.g. "docx").
 */
public class DocumentOptions
{
    private final String targetVersion;

    public DocumentOptions( String targetVersion )
    {
        this.targetVersion = targetVersion;
    }

    public String getTargetVersion()
    {
        return targetVersion;
    }

    public String toString()
    {
        // For example: "Convert documents to: docx".
        return "Convert documents to: " + targetVersion;
    }
}
