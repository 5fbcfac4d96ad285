/*
 * Runs one manual patch installation on behalf of a shared UpdateManager and reports the outcome
 * only through that manager's fields. It sets running, resets installed and installMessage, and
 * installs only when patchReady is set. On success it cleans up, clears the pending flags and
 * calls finishInstall. Every caught failure leaves installed false with a message in
 * installMessage, and a FileEngagedException is passed on to the manager's locked-file handling.
 */
package com.ixdaria.http;

import java.io.IOException;

import com.ixdaria.aua.FileEngagedException;

class ManualInstallTask implements Runnable
{

	/**
	 * The run returns nothing; other code reads the status from this manager's fields.
	 */
	final UpdateManager manager;

	ManualInstallTask(UpdateManager manager)
	{
		this.manager = manager;
	}

	public void run()
	{
		// running is cleared only after the try and all its catches, so it marks the whole
		// attempt.
		this.manager.running = true;
		this.manager.installed = false;
		this.manager.installMessage = "";
		try
		{
			// Without a downloaded patch, installed stays false and installMessage stays empty.
			if (this.manager.patchReady)
			{
				String currentVersion = this.manager.installation.getVersion();
				String newVersion = this.manager.patch.getVersion(true);
				this.manager.log.info("Manual Install patch (version:" + newVersion + ")");
				this.manager.log.debug("Current Version is " + currentVersion);
				this.manager.log.debug("New Version is " + newVersion);
				// Install the patch.
				if (this.manager.installPatch(currentVersion, newVersion))
				{
					// Cleanup and flag resets happen only when installPatch reports success.
					this.manager.cleanupPatch();
					this.manager.upgradePending = false;
					this.manager.downloadPending = false;
					// Once patchReady is cleared, a second run without a new download takes the
					// not-downloaded branch.
					this.manager.patchReady = false;
					this.manager.installed = true;
					this.manager.installMessage = "Success";
					this.manager.finishInstall();
					this.manager.log.info("Manual Update from version " + currentVersion + " to " + newVersion + " is successful");
				}
				else
				{
					this.manager.log.error("Manual Install patch (version:" + newVersion + ") failed to complete");
				}
			}
			else
			{
				this.manager.log.debug("Failed to start Manual Installation, reason: Update Patch NOT downloaded");
			}

		}
		catch (FileEngagedException fle)
		{
			// On a locked file, installed stays false even if the situation is settled.
			this.manager.installed = false;
			this.manager.installMessage = fle.getMessage();
			// Handle a file locked situation.
			try
			{
				this.manager.log.info("ManualInstall encountered file engaged situation, now try to handle the situation");
				this.manager.handleFileLockedSituation(fle);
				this.manager.log.info("ManualInstall file engaged situation is settled");
			}
			catch (Exception e)
			{
				// The handler's message replaces the lock message, so installMessage shows why
				// settling failed.
				this.manager.installMessage = e.getMessage();
				this.manager.log.info("ManualInstall file engaged situation failed to settle, message: " + e.getMessage());
			}
		}
		catch (IOException e)
		{
			this.manager.installed = false;
			this.manager.installMessage = e.toString();
			this.manager.log.error("Manual Install IOException:  " + e);
		}
		catch (Exception e)
		{
			this.manager.installed = false;
			this.manager.installMessage = e.toString();
			this.manager.log.error("Manual Install Exception:  " + e);
		}
		this.manager.running = false;
	} // run();
}
