package com.ixdaria.sxu.element;

/**
 * Constants specific to executors.
 */
public interface IExecutorConstants
{
}
