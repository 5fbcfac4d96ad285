package com.ixdaria.afc.util;

import java.util.ArrayList;

/**
 * Names the paths a backup uploads; null when it does not list them.
 */
public interface UploadPathProvider
{
	/**
	 * Null means the paths are not listed, which is not the same as an empty list.
	 */
	ArrayList getUploadPaths();
}
