package com.ixdaria.outlook;

class MailLogSettings extends BaseContext {

	/**
	 * The tag is passed on but ignored: getOwnerName returns null and logging is always disabled.
	 */
	MailLogSettings(String tag) {
		super(tag);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public String getOwnerName() {
		return null;
	}
}
