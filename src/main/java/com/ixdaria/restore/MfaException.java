package com.ixdaria.restore;

/**
 * The Office 365 account's multi-factor sign-in could not be completed; with incomplete settings
 * (no authorised token yet) the backup may still run, more slowly.
 */
public class MfaException extends Exception
{
	private final boolean settingsIncomplete;

	public MfaException(String message, boolean settingsIncomplete)
	{
		super(message);
		this.settingsIncomplete = settingsIncomplete;
	}

	/** Whether the failure is only that the backup set's MFA settings are not complete. */
	public static boolean isSettingsIncomplete(MfaException e)
	{
		// Static so that a null exception is accepted: null gives false, as does any failure other
		// than incomplete settings.
		return e != null && e.settingsIncomplete;
	}
}
