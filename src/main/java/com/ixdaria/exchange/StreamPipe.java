package com.ixdaria.exchange;

import java.io.IOException;
import java.io.InputStream;

/**
 * The reading end of a pipe that a task consumes, and the failure the task hands back to the
 * writing side.
 */
public interface StreamPipe
{
    InputStream getInputStream();

    /**
     * The reading task sets this so the writing side can report the failure.
     */
    void setError(IOException e);
}
