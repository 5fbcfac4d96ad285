/*
 * When a session ends, hands it to SessionManager in four calls: unbind, remove its attributes,
 * release its resources, then clean up. Nothing happens when a session is created.
 */
package com.ixdaria.cbs;

import com.ixdaria.obs.core.cloud.SessionManager;

import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

public class CbsSessionListener implements HttpSessionListener
{
	public void sessionCreated(HttpSessionEvent evt)
	{
	}

	public void sessionDestroyed(HttpSessionEvent evt)
	{
		SessionManager.unbindSession(evt.getSession());
		SessionManager.removeSessionAttributes(evt.getSession());
		SessionManager.releaseSessionResources(evt.getSession());
		SessionManager.cleanupSession(evt.getSession());
	}

}
