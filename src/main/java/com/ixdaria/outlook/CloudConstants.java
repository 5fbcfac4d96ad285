package com.ixdaria.outlook;

import java.util.LinkedHashMap;

/**
 * Fixed names of the Outlook tree.
 */
public class CloudConstants
{
	/**
	 * The local names of mailbox folders whose cloud name cannot be a file name ('/' is the path
	 * separator); any other folder keeps its name.
	 */
	public static final LinkedHashMap OUTLOOK_FOLDER_MAP = new LinkedHashMap();
}
