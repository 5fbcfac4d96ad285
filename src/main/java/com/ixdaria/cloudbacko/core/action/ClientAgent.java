package com.ixdaria.cloudbacko.core.action;

/**
 * The client agent a backup command runs for (the local client, or the agent of a managed
 * host).
 */
public interface ClientAgent
{
}
