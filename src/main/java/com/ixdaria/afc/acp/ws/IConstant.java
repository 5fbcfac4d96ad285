package com.ixdaria.afc.acp.ws;

/**
 * Constants of the server's web services (the servlets answering clients and tools with JSON).
 */
public interface IConstant
{
}
