package com.ixdaria.afc.util;

/**
 * A task that RetryRunner.execute runs, and runs again when it fails with a RetryableTaskException
 * or a TaskAttemptException.
 */
public abstract class RetryableCallable
{
    /**
     * Throwing anything other than the two nested exceptions ends execute at once.
     */
    public abstract Object call() throws Exception;

    public String getTaskName()
    {
        return getClass().getSimpleName();
    }

    /** One run of the task failed; its cause is the failure the caller sees when no run is left. */
    public static class TaskAttemptException extends Exception
    {
        /**
         * Pass the real failure as t: after the last run execute throws t, not this wrapper.
         */
        public TaskAttemptException(String sMsg, Throwable t)
        {
            super(sMsg, t);
        }
    }

    /** The task failed with an error that may pass: it is run again. */
    public static class RetryableTaskException extends Exception
    {
        public RetryableTaskException(String sMsg, Throwable t)
        {
            super(sMsg, t);
        }
    }
}
