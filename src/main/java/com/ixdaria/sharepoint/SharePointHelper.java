/*
 * Subclass of HelperBase that adds no members of its own.
 */
package com.ixdaria.sharepoint;

public class SharePointHelper
extends HelperBase
{
}
