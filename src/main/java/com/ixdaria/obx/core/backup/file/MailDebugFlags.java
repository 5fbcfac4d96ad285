package com.ixdaria.obx.core.backup.file;

/**
 * Whether mail backup errors name the item's actual path (system property
 * com.ixdaria.obx.core.backup.file.MailDebugFlags.enabled).
 */
final class MailDebugFlags
{
	/**
	 * Read once when the class loads; a later change of the property has no effect.
	 */
	static final boolean enabled = Boolean.getBoolean("com.ixdaria.obx.core.backup.file.MailDebugFlags.enabled");

	private MailDebugFlags()
	{
	}
}
