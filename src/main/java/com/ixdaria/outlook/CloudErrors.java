package com.ixdaria.outlook;

import com.google.api.client.http.HttpResponseException;

import java.net.SocketTimeoutException;

/**
 * Which errors of a cloud service pass when tried again: a rate limit (429, or 403 with a
 * rate-limit reason), a server error (5xx) or a timed-out connection, anywhere in the causes.
 */
public class CloudErrors
{
	/**
	 * A rate limit, a server error or a timeout anywhere in the cause chain makes the whole
	 * failure retryable, however deep it is wrapped.
	 */
	public static boolean isRetryable(Throwable e)
	{
		// A cause that returns itself ends the walk, so a self-referencing exception cannot loop
		// forever.
		for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause())
		{
			if (t instanceof SocketTimeoutException) return true;
			if (t instanceof HttpResponseException)
			{
				HttpResponseException h = (HttpResponseException) t;
				int code = h.getStatusCode();
				if (code == 429 || code >= 500) return true;
				String content = h.getContent();
				// A 403 is retryable only when its body names the rate limit; every other 403
				// stays final.
				if (code == 403 && content != null && content.contains("RateLimitExceeded")) return true;
			}
		}
		return false;
	}
}
