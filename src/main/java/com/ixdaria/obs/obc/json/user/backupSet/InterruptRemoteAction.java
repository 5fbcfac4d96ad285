/*
 * Exposes the shared API interrupt-remote-action request here, unchanged in behaviour.
 */
package com.ixdaria.obs.obc.json.user.backupSet;

public class InterruptRemoteAction extends com.ixdaria.obs.api.json.user.backupSet.InterruptRemoteAction
{
}
