/*
 * Names three mail server types, the last for a custom server configuration.
 */
package com.ixdaria.cbs.system.config.email;

public enum EditEmailServerSettingBean$MailServerType
{
	MS365,
	GMAIL,
	CUSTOMIZE
}
