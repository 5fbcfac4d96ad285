package com.ixdaria.obs.core.dbs;

import java.util.ArrayList;

/***********************************************
 * Exception for processing multiple users
 * in bulk.
 * 
 * This class declares the continue-on-error
 * flag, the formatted error message, and
 * the method formatting errors with their
 * user IDs for the subclasses to inherit.
 * 
 ***********************************************/

public class BulkProcessException extends Exception {
	
  /* Acts as flag */
	boolean continueOnError = false; 	
	
  /* Acts as storage of the single errors */	
	String detailMessage = new String(); 
	
	public BulkProcessException(String message) {
		super("[BulkProcessException] " + message);
	}
	
	public boolean isContinueOnError()
	{
	  return continueOnError;
	}
	
	/**
	 * Returns detailMessage, not the prefixed constructor message. It stays empty unless a
	 * subclass sets it.
	 */
	@Override
	public String getMessage() {
    return detailMessage;       
  }
	
	/* 
	 *    For general use of formatting error messages and IDs 
	 *    produced when executing bulk process. 
	 */
	final String formatErrors(boolean continueOnError, ArrayList<String> errors, ArrayList<String> userIDs){
    
    String formatted = null;
    
    // Returns null when either list is empty.
    if (errors.isEmpty() || userIDs.isEmpty()) { return null; }
    
    formatted = new String();
    
    String error, id;
    // Walks userIDs, so errors must be at least as long. With ids [a,b] and errors [x,y], the
    // result is "a: x, b: y", or "x, y" when continuing on error.
    for (int i = 0; i < userIDs.size(); i++) { 
      error = errors.get(i);
      id    = userIDs.get(i);          
      formatted += (continueOnError ? "" : (id + ": ")) + error + (i == (userIDs.size() - 1) ? "" : ", ");       
    }
    
    return formatted; 
  }
}
