/*
 * Forwards error, warning and info events from a site change query to the tracker's logger.
 */
package com.ixdaria.backup;

class TokenListListener extends QueryListenerAdapter {
	final UpdateVisitor visitor;
	
	TokenListListener(UpdateVisitor visitor){
		this.visitor = visitor;
	}
	
	public void onError(QueryEvent evt){
		visitor.tracker.logger.logError(evt);
	}
	
	public void onWarning(QueryEvent evt){
		visitor.tracker.logger.logWarning(evt);
	}
	
	public void onInfo(QueryEvent evt){
		visitor.tracker.logger.logInfo(evt);
	}
}
