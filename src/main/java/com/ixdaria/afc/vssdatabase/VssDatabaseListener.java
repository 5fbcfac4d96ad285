package com.ixdaria.afc.vssdatabase;

import java.util.EventListener;

/**
 * What a database application's manager hands to the native layer when it loads the application's
 * databases.
 */
public abstract class VssDatabaseListener implements EventListener
{
}
