package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;

/**
 * Base of the source settings that are shortcuts (checkboxes) to well-known sources, e.g. the
 * desktop or the mailbox of a user.
 */
public abstract class EditSourceBean$SourceShortcutBean extends EditSourceBean$AbstractSettingsBean
{
	/**
	 * Adds no state. The base class holds the flags, mode and module and copies them in
	 * clone(bean).
	 */
	public EditSourceBean$SourceShortcutBean(boolean enabled, boolean modified, String mode, AppliedModuleBean appliedModule)
	{
		super(enabled, modified, mode, appliedModule);
	}
}
