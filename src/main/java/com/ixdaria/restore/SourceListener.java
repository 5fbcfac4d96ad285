package com.ixdaria.restore;

/**
 * Tells a Microsoft 365 backup of the transfers of one of its sources' managers: a failed item is
 * logged as an error of the source, a skipped one makes the backup end with a warning, an
 * interrupt cancels the backup.
 */
public abstract class SourceListener extends EventAdapter implements CloudLogger.Listener
{
	protected final BackupOffice365Cmd command;
	private final String source;

	protected SourceListener(BackupOffice365Cmd command, String source)
	{
		this.command = command;
		this.source = source;
	}

	@Override
	public void onFailed(TransferError error)
	{
		command.logError("[" + source + "] " + error.path, error.cause);
	}

	@Override
	public void onSkipped(TransferError error)
	{
		command.logInfo("[" + source + "] skipped " + error.path + (error.cause == null ? "" : ": " + error.cause.getMessage()));
		// The skip is logged as info, not as an error; onSourceSkipped is what makes the backup
		// end with a warning.
		command.onSourceSkipped();
	}

	@Override
	public void onInterrupted()
	{
		// An interrupt from one source cancels the whole backup.
		command.cancel();
	}
}
