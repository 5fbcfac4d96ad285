/*
 * Exposes the shared API host-info update request here, unchanged.
 */
package com.ixdaria.obs.obc.json.user;

public class UpdateHostInfo extends com.ixdaria.obs.api.json.user.UpdateHostInfo
{
}
