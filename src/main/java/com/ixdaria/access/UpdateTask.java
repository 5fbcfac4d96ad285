package com.ixdaria.access;

/**
 *	This class manages the task for updating.
 */
class UpdateTask implements Runnable {

	final UpdateFrame frame;

	UpdateTask(UpdateFrame frame) {
		this.frame = frame;
	}

  @Override
	public void run() 
	{
		// All buttons are disabled for the run; every failure path re-enables them through
		// resetButtons.
		frame.updateButton.setEnabled(false);
		frame.optionButton.setEnabled(false);
		frame.cancelButton.setEnabled(false);

		int counter = 0;
		int maxAttempts = 5;
		boolean connected = false;
		
		try {
		      
		  frame.connectionBar.showMessage(true);
		  frame.statusField.setText(frame.connectingMsg);
		  
		  //if it is manual mode, establish the agent first
		  if (frame.manualMode) {
			  //if it is not able to establish the agent, just return
			  if (!frame.agent.connect()) {
				  frame.statusField.setText(frame.connectFailedMsg);
				  frame.pack();
				  frame.resetButtons();
				  return;
			  }
			  //wait before checking for updates
			    try {
				  // Fixed wait of 13.5 seconds after connecting before the update check; an
				  // interrupt ends the task only if cancelled is set.
				  Thread.currentThread().sleep(13500);
			    } catch (InterruptedException exc) {
			      if (frame.cancelled)
				return;
			    }
		  }
		      
		  boolean updateFound;
		  try {
		  //check for available update
		  if (frame.cancelled)
		    return;
		  
		  // A failed check is reported as a connection failure, the same text used when connect
		  // fails.
		  updateFound = frame.agent.checkForUpdate();
		  }
		  //if fail to checked for update, just return and reset buttons.
		  catch (AgentException ex) {
		    frame.statusField.setText(frame.connectFailedMsg);
		    frame.resetButtons();
		    return;
		  }
		  
		  // show detail of the available info during manaul mode.
		  if (frame.manualMode) {
			 UpdateSession session = frame.agent.getSession();
			 connected = false;
			 counter = 0;
			 // Tries to open the session up to six times in total: the counter must exceed 5
			 // before giving up, with no pause between tries.
			 do {
				 try {
				   session.open();
				   connected = true;
			 	 } catch (Exception ex) {
				   counter++;
				   if (counter > maxAttempts) {
					 break;
				   }
				 }
			 } while (!connected);
			 // If every attempt fails, the fields keep showing Not Found and the task still goes
			 // on to the update check result.
			 if (connected) { 
			   String version = session.getInfo().getVersion(true);
			   String compatibleVersion = session.getInfo().getCompatibleVersion();
			   frame.versionValue.setText(version);
			   frame.versionValue.setText(version);
			   frame.compatibleValue.setText(compatibleVersion);
			   frame.criticalValue.setText(frame.yesText);

			   frame.connectionBar.setValue(1);
			   frame.connectionBar.showMessage(false);
			   frame.statusField.setText(frame.connectedMsg);
			   frame.pack();
			 }
		  }

		  // Runs in both modes, so the connection bar is marked done even if the manual session
		  // never opened.
		  frame.connectionBar.setValue(1);
		  frame.connectionBar.showMessage(false);
		  frame.statusField.setText(frame.connectedMsg);
		  
		  //if there is update, proceed to the next stage.
		  if (updateFound) {
		    frame.statusField.setText(frame.updateFoundMsg);
		    frame.pack();
		    
		    if (frame.cancelled)
		      return;
		    		    
		    //check if download patch is needed
		    if (frame.agent.isDownloadRequired()) {
				frame.statusField.setText(frame.serverPreparingDownloadMsg);
				frame.pack();

				if (frame.cancelled)
					return;

				//if server is not ready for download, return
				if (!frame.agent.canStartDownload()) {
					frame.statusField.setText(frame.serverNotReadyDownloadMsg);
					frame.resetButtons();
					return;
				}

				frame.statusField.setText(frame.startingDownloadMsg);
				frame.pack();

				if (frame.cancelled)
					return;

				//if fail to start download, return
				if (!frame.agent.startDownload()) {
					frame.statusField.setText(frame.downloadStartFailedMsg);
					frame.resetButtons();
					return;
				}
				       
				//update the bar
				frame.downloadBar.showMessage(true);
				frame.statusField.setText(frame.downloadStartedMsg);
				frame.pack();

				//wait for the download to end unless cancelled
				do {
					if (frame.cancelled)
						return;
				} while (frame.agent.isDownloading());

				if (frame.cancelled)
					return;

				//if fail to finish downloading, reset buttons and display error message.
				if (!frame.agent.finishDownload()) {
					frame.downloadBar.setValue(0);
					frame.statusField.setText(frame.downloadFailedMsg);
					frame.resetButtons();
					return;
				}

				//if succeed, changed the bar status.
				frame.downloadBar.showMessage(false);
				frame.downloadBar.setValue(1);
				frame.statusField.setText(frame.downloadCompletedMsg);
				frame.pack();
			} 
		    else {
				// No download needed still counts the download stage as complete.
				frame.statusField.setText(frame.alreadyDownloadedMsg);
				frame.pack();

				frame.downloadBar.setValue(1);
			}

			frame.statusField.setText(frame.verifyingMsg);
		    frame.pack();
		    
		    if (frame.cancelled)
		      return;
		    
			//if installation is needed, start the manual installation process.
		    if (frame.agent.isInstallRequired()) {
		      frame.statusField.setText(frame.serverPreparingInstallMsg);
		      frame.pack();
		      
		      if (frame.cancelled)
		        return;
		      
		      //if the agent cannot start installation at the time, just return and reset buttons.
		      if (!frame.agent.canStartInstall()) {
		        frame.statusField.setText(frame.serverNotReadyInstallMsg);
		        frame.resetButtons();
		        return;
		      }
		      
		      frame.statusField.setText(frame.startingInstallMsg);
		      frame.pack();
		      
		      if (frame.cancelled)
		        return;
		      
		      //if failed to start installation, reset buttons and display error message.
		      if (!frame.agent.startInstall()) {
		        frame.statusField.setText(frame.installStartFailedMsg);
		        frame.resetButtons();
		        return;
		      }
		      
		      //update the progress bar
		      frame.installBar.showMessage(true);
		      frame.statusField.setText(frame.installStartedMsg);
		      frame.pack();

		      //wait for the installation to end unless cancelled
		      do {
		        if (frame.cancelled)
		          return;
		      } while (frame.agent.isInstalling());
		      if (frame.cancelled)
		        return;
		      
		      //if fail to finish installation properly, give error message.
		      if (!frame.agent.finishInstall()) {
		        frame.installBar.setValue(0);
		        frame.statusField.setText(frame.installFailedMsg);
		        frame.resetButtons();
		        return;
		      }
		      else {
		    	// if finish installation properly, change the progress bar status.
			    frame.installBar.showMessage(false);
			    frame.installBar.setValue(1);
			    frame.statusField.setText(frame.installCompletedMsg);
			    frame.pack();
		    	  
			    if (frame.cancelled)
			      return;
		
			    //get latest version after update.
			    String version = frame.agent.getCurrentVersion();
			    // An empty version falls back to the one given to showUpdate, which is empty in
			    // manual mode.
			    if (version.equals("")) {
				  frame.currentVersionMsg = 
					  MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_SHOW_CURRENT_VERSION_NO", frame.currentVersion);
				  frame.statusField.setText(frame.currentVersionMsg);
				  frame.pack();
			    }
			    else {
				  frame.currentVersionMsg = 
					  MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_SHOW_CURRENT_VERSION_NO", version);
				  frame.statusField.setText(frame.currentVersionMsg);
				  frame.pack();
			    }
			    
			    // After success Cancel is relabelled OK, and pressing it disposes the frame and
			    // closes the agent.
			    frame.cancelButton.setText(frame.okText);
			    frame.pack();
				
		    	//only the option and OK buttons stay enabled
		    	frame.updateButton.setEnabled(false);
			    frame.optionButton.setEnabled(true);
			    frame.cancelButton.setEnabled(true);

			  }
		    } 
		    else {
		      // This branch is reached when no install is required, and shows the corrupted patch
		      // text.
		      frame.statusField.setText(frame.corruptedMsg);
		      frame.resetButtons();
		      return;
		    }
		  } 
		  else {
		    frame.statusField.setText(frame.noUpdateMsg);
		    frame.resetButtons();
		  }
		} catch (AgentException ex) {
		  frame.resetButtons();
		  frame.statusField.setText(frame.connectFailedMsg);
		}

	}
}
