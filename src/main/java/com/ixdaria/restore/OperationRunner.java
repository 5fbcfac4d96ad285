package com.ixdaria.restore;

import com.jcraft.jsch.JSchException;

/**
 * Runs a named storage operation (with its own retries) and returns its result.
 */
public interface OperationRunner
{
    /**
     * JSchException is the only checked exception declared; the caller casts the returned Object.
     */
    Object execute(String name, Operation<?> operation) throws JSchException;
}
