/*
 * A bulk-process exception whose getMessage returns the joined per-user errors instead of the
 * fixed constructor text.
 */
package com.ixdaria.obs.core.dbs;

import java.util.ArrayList;

/**
 * ErrorThenContinueException
 * o bulk process error after which processing continues
 */

public class ErrorThenContinueException extends BulkProcessException  
{       
  	public ErrorThenContinueException() {
	  	super("[BulkProcessException.ErrorThenContinue] Error occurred, process continue.");	  	
	}  	
  	
  	/**
  	 * Errors and IDs are paired by index: with errors [e1, e2] and IDs [u1, u2], false gives "u1:
  	 * e1, u2: e2" and true gives "e1, e2". Either list empty leaves getMessage returning null.
  	 */
  	public ErrorThenContinueException(boolean continueOnError, ArrayList<String> errors, ArrayList<String> userIDs) {  	  	
  	  	super("BulkProcessException.ErrorThenContinue] Error occurred, process continue.");
  	  	super.continueOnError = continueOnError;
  	  	super.detailMessage   = super.formatErrors(continueOnError, errors, userIDs);  	  	
	}

  @Override
  public String getMessage() {
    return super.getMessage();
  }

}
