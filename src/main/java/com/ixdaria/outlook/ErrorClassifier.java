package com.ixdaria.outlook;

import com.ixdaria.afc.util.RetryableError;

import java.util.Set;

/**
 * Sorts API failures: throttling (429), passing server errors (500, 502, 503, 504) and the
 * Exchange busy codes come back as a RetryableError; anything else comes back as it is.
 */
public class ErrorClassifier
{
	private static final Set<String> BUSY = Set.of("ErrorServerBusy", "ErrorTooManyObjectsOpened", "ErrorADUnavailable", "ApplicationThrottled", "TooManyRequests");

	public Throwable classify(Throwable e)
	{
		if (e instanceof CloudApiException)
		{
			CloudApiException api = (CloudApiException) e;
			int status = api.getStatusCode();
			// Only these statuses are retried; 501, 505 and other 4xx stay final unless their code
			// is a busy one.
			if (status == 429 || status == 500 || status == 502 || status == 503 || status == 504
					|| (api.getErrorCode() != null && BUSY.contains(api.getErrorCode())))
			{
				// The original failure is kept as the cause of the wrapper.
				return new RetryableError(e);
			}
		}
		// Anything else, including errors that are not API errors such as timeouts, is returned
		// unwrapped.
		return e;
	}
}
