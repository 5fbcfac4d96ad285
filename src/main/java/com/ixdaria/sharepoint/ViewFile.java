package com.ixdaria.sharepoint;

/**
 * A file as the view of a run-direct mount shows it.
 */
public class ViewFile
{
}
