package com.ixdaria.outlook;

/**
 * Base of the managers that map one Microsoft 365 area (mail, calendar, contacts, tasks) onto
 * paths. The REST services keep the manager they serve.
 */
public abstract class BaseTaskManager
{
}
