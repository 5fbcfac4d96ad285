package com.ixdaria.afc.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The retry rules the Exchange listing rests on: a retryable failure is run again, a failure the
 * policy refuses aborts at once, and retries stop at the count.
 */
class RetryRunnerTest
{
    /** Fails with the given retryability the first `failures` runs, then answers "done". */
    static class Flaky extends RetryCallable
    {
        int runs;
        final int failures;
        final boolean retryable;

        Flaky(int failures, boolean retryable)
        {
            this.failures = failures;
            this.retryable = retryable;
        }

        public Object call() throws RetryException
        {
            // runs is raised after the comparison, so the messages number from 1.
            if (runs++ < failures)
            {
                throw new RetryException(retryable, new IllegalStateException("ErrorServerBusy " + runs));
            }
            return "done";
        }
    }

    @Test
    void retriesRetryableFailuresUpToTheCount() throws Exception
    {
        Flaky twice = new Flaky(1, true);
        // One failure and one retry make two runs.
        assertEquals("done", new RetryRunner().run("list", twice, 4, 20000));
        assertEquals(2, twice.runs);

        Flaky refused = new Flaky(1, false);
        RetryAbortedException aborted = assertThrows(RetryAbortedException.class, () -> new RetryRunner().run("list", refused, 4, 20000));
        // A refused failure runs once, and the abort keeps the original exception as its cause.
        assertEquals(1, refused.runs);
        assertTrue(aborted.getCause() instanceof IllegalStateException);

        Flaky always = new Flaky(10, true);
        // Count 1 allows one retry after the first run, so there are 2 runs. RetryController, by
        // contrast, counts all calls.
        assertThrows(RetryExhaustedException.class, () -> new RetryRunner().run("list", always, 1, 20000));
        assertEquals(2, always.runs);
    }
}
