package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.microsoft.exchange.mapi.MapiListener;

/**
 * Implements a MapiListener that relays MAPI messages to a backup logger.
 */
class ExchangeBackupListener implements MapiListener
{

  /** Reference to the parent. */
  final ExchangeMailBackupAction backup;

// Constructors
//-------------------------------------------------------------------------------------------------------

 /**
  * Constructs a new instance of ExchangeBackupListener.
  *
  * @param pAction parent of this object.
  */
  ExchangeBackupListener(ExchangeMailBackupAction pAction)
  {
    // Keeps the action so that cancellation and logging go straight to the live backup.
    backup = pAction;

  } // End of Constructor

// Public methods
//-------------------------------------------------------------------------------------------------------

 /**
  * From MapiListener.
  */
  @Override
  public boolean isCancelled() { return backup.isCancelled(); }

 /**
  * From MapiListener.
  */
  @Override
  public void logMessage(String pMessage) { backup.logger.info(pMessage); }

 /**
  * From MapiListener.
  */
  @Override
  public void logWarning(String pWarning) { backup.logger.warning(pWarning); }

} // End of class ExchangeBackupListener
