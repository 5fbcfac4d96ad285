/*
 * Holds three strings, title, url and token, fixed by the constructor and never checked for null.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.addWizard;

public class WizardEntry
{
	public final String title;
	public final String url;
	public final String token;

	public WizardEntry(String title, String url, String token)
	{
		this.title = title;
		this.url = url;
		this.token = token;
	}
}
