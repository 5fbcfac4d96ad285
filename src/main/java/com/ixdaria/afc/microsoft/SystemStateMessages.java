/*
 * Message bundle with one entry, the text shown when system state backup runs on an unsupported
 * platform.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.MessageBundle;

public class SystemStateMessages extends MessageBundle
{
	// Key of the unsupported platform message
	public static final String messageKey = nextSeq();
	
	static final Object[][] contents = new Object[][]{{messageKey, "System State Backup is only supported on Windows XP/2000/2003"}};
	
	@Override
	public Object[][] getContents()
	{
		return contents;
	}
}
