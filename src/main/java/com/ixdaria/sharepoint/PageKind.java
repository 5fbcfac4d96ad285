package com.ixdaria.sharepoint;

/**
 * The kind of a page added from a template (the template file type SharePoint numbers 0, 1, 2).
 */
public enum PageKind
{
    /**
     * The declaration order matches SharePoint's numbers 0, 1, 2, so reordering changes the
     * constants' ordinals.
     */
    StandardPage,
    WikiPage,
    FormPage
}
