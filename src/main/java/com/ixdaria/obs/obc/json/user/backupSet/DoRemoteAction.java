/*
 * Reuses the API remote-action request under the action name "RunDirect4OBC".
 */
package com.ixdaria.obs.obc.json.user.backupSet;

public class DoRemoteAction extends com.ixdaria.obs.api.json.user.backupSet.DoRemoteAction
{
	@Override
	protected String getActionName() { return "RunDirect4OBC"; }
}
