package com.ixdaria.afc.cloud;

/**
 * Marks a class whose instances the server hands on as entities.
 */
public interface IEntity
{
}
