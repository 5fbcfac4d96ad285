package com.ixdaria.outlook;

import java.util.LinkedHashMap;

/**
 * Fixed names of the Outlook tree.
 */
public class CloudConstants
{
	/**
	 * Local names of mailbox folders that are shown under another name than their cloud name (by
	 * cloud name); none is renamed: every folder keeps its name.
	 */
	public static final LinkedHashMap OUTLOOK_FOLDER_MAP = new LinkedHashMap();
}
