/*
 * Builds the CSV file name for a site preview from the site URL.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileNameUtil;

public class SitePreviewFiles
{
	public static String previewPrefix = "SitePreview-";
	
	public static String getPreviewFileName(String siteUrl)
	{
		String fileName = siteUrl + ".csv";

		String encoded = FileNameUtil.getSeparator(fileName);

		// A separator found only at index 0 is kept. Otherwise the text after its last occurrence,
		// one character on, remains: "x/site.csv" gives "site.csv" if the separator is "/".
		if (fileName.lastIndexOf(encoded) > 0)
		{
			fileName = fileName.substring(fileName.lastIndexOf(encoded) + 1);
		}

		return SharePointOnlineRestoreCmd.formatFileName(fileName);
	}
}
