/*
 * Forwards each message taken from the log output stream to its owning BackupMessageLogger through
 * the static writeMessage, always with the flag false.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.restore.LogListener;
import com.ixdaria.restore.LogOutputStream;

/**
 * Listens for message(s) to log. Message is passed as String object.
 */
class MessageLogListener extends LogListener
{
    final BackupMessageLogger owner;
    
    MessageLogListener(BackupMessageLogger pOwner, LogOutputStream pLogOutputStream, int pMessageType)
    {
        super(pLogOutputStream, pMessageType);
        
        owner = pOwner;
    }
    
    @Override
    protected void logMessage(String pMessage)
    {
        // The owner is passed in because writeMessage is static.
        BackupMessageLogger.writeMessage(owner, pMessage, false);
    }
}
