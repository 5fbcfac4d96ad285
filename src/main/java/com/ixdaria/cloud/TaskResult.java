package com.ixdaria.cloud;

/**
 * What a ServiceTask gives back.
 */
public interface TaskResult
{
}
