/*
 * Holds two switches read once from system properties at class load; each is on only when its
 * property equals true, ignoring case.
 */
package com.ixdaria.sharepoint;

public class SpoRestoreOptions
{
    static final boolean createNewList = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.obx.core.restore.office365.sharepoint.SpoUtils.list.createnew" ) );

    static final boolean createSite = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.obx.core.restore.office365.sharepoint.SpoUtils.list.createsite" ) );
}
