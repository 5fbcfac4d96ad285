/*
 * Empty class that declares no constants or other members.
 */
package com.ixdaria.sharepoint;

public class SharePointConstants
{
}
