/*
 * Drives WebServiceRequest.runWithRetry through ScriptedRequest, whose call throws its queued
 * exceptions one per call and then returns "done". Its call counter shows how many attempts the
 * retry loop made. fault builds a ServiceException from a status, client-fault flag, error code,
 * retry-after value, message and cause.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ConnectException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The retry rules of the SharePoint web service requests (WebServiceRequest): which service
 * errors are tried again, which are passed on, and the not-supported mode.
 */
class WebServiceRequestTest
{
    /** A request whose call fails with the given errors, in turn, then answers "done". */
    static class ScriptedRequest extends WebServiceRequest
    {
        final Deque<Exception> errors = new ArrayDeque<>();

        int calls;

        ScriptedRequest(boolean notSupportedMode, Exception... errors)
        {
            super(true, notSupportedMode);
            this.errors.addAll(List.of(errors));
            // The inherited retry delay is cut to 1 ms so retried cases don't wait.
            retryDelayMs = 1;
        }

        @Override
        public Object call() throws Exception
        {
            calls++;
            // Each call uses up one scripted error; the call after the last one succeeds.
            if (!errors.isEmpty())
            {
                throw errors.poll();
            }
            return "done";
        }
    }

    static ServiceException fault(int status, boolean clientFault, String code, String retryAfter, String message, Throwable cause)
    {
        return new ServiceException(message, cause, status, "", code, clientFault, retryAfter, null);
    }

    @Test
    void busyServiceAndLostConnectionsAreRetried() throws Exception
    {
        // A 503 with retry-after 0, a lost connection (status -1 with a ConnectException cause)
        // and a plain 500 are each retried: 3 failures plus 1 success make 4 calls.
        ScriptedRequest r = new ScriptedRequest(false, fault(503, false, "", "0", "busy", null),
            fault(-1, false, "", null, "reset", new ConnectException("refused")), fault(500, false, "", null, "oops", null));
        assertEquals("done", r.runWithRetry());
        assertEquals(4, r.calls);
    }

    @Test
    void errorsThatCannotSucceedAreNotRetried() throws Exception
    {
        // Client faults 404 and 400, the throttled-query code, the name-too-long message and a
        // TerminalServiceException despite its 503 are each expected to fail after one call,
        // rethrown as the same object.
        for (ServiceException e : List.of(fault(404, true, "", null, "gone", null), fault(400, true, "", null, "bad", null),
            fault(500, false, "-2147024860, Microsoft.SharePoint.SPQueryThrottledException", null, "throttled", null),
            fault(500, false, "", null, "The specified file or folder name is too long", null),
            new TerminalServiceException("stop", null, 503, "", "", false, "0", null)))
        {
            ScriptedRequest r = new ScriptedRequest(false, e);
            assertSame(e, assertThrows(ServiceException.class, r::runWithRetry));
            // The message names the case that failed.
            assertEquals(1, r.calls, e.getMessage());
        }
    }

    @Test
    void inNotSupportedModeARetryableErrorMeansTheRequestIsNotSupported() throws Exception
    {
        // In not-supported mode a 503 that would otherwise be retried becomes
        // RequestNotSupportedException at once, after one call.
        ScriptedRequest r = new ScriptedRequest(true, fault(503, false, "", "0", "busy", null));
        assertThrows(RequestNotSupportedException.class, r::runWithRetry);
        assertEquals(1, r.calls);
    }
}
