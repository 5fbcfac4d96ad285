package com.ixdaria.sharepoint;

/**
 * The user's selection of a backup set's sources (the keys of what is selected).
 */
public class SelectionManager
{
}
