package com.ixdaria.cloud;

/**
 * Marks the classes that report or carry a job's progress.
 */
public interface Progress
{
}
