package com.ixdaria.cloud;

/**
 * Class for multiple retry attempts to perform the VM task
 *
 */
public class RetryPolicy {
	/**
	 * The default is 10 retries with a 60-second cap. A missing or unparsable
	 * VMware.VMHost.MaxConnRetry property falls back to 10.
	 */
	protected RetryPolicy(VMHost host) {
		this.host = host;
		maxDelaySeconds = 60;
		defaultRetries = 10;
		propertyName = "VMware.VMHost.MaxConnRetry";
		try {
            final String retryenv = System.getProperty(propertyName);
			retries = (retryenv != null) ? Integer.parseInt(retryenv) : defaultRetries;
		} catch (Throwable e) {
			retries = defaultRetries;
		}
	}
	
	/**
	 * Logs the retry message
	 * 
	 * @param action the failed action
	 * @param e the failure cause
	 * @param delay delay seconds before retry
	 */
	protected void logRetry(String action, Throwable e, int delay) {
        // Logs only when file logging is enabled; the delay is returned either way.
        if (host.logger.isFileEnabled()) {
            String message = "Failed to " + action + ". Retry after " + delay + " seconds...";
            message = DefaultVMLogger.formatMessage(host.getLogPrefix(), "logRetry", message);
            host.logger.logError(message, e);
        }
	}
	
	/**
	 * Computes the delay seconds based on the times up to maximum delay seconds using
	 * "2^n" to calculate the delay for exponential growth for rety time per attempt.
	 * 
	 * @param times number of times to retry
	 * @param maxRetries maximum number of retries or returns -1 if equals/exceeds
	 * @param maxDelaySeconds maximum delay seconds or retains "2^times" if 0
	 */
	protected int computeDelay(int times, int maxRetries, int maxDelaySeconds) {
        // A retries value of 0 or below gives up on the first failure.
        if (times >= maxRetries)
        	return -1;

		// times 1 gives 2 seconds and 5 gives 32. times 6 gives 64, which is capped to 60. A cap
		// of 0 leaves the value uncapped.
		int delay = 1 << times;
		return (maxDelaySeconds > 0 && delay > maxDelaySeconds) ? maxDelaySeconds : delay;
	}
	
	/**
	 * Computes the retry delay in mseconds based on maximum delay seconds using
	 * "2^n" to calculate the delay for exponential growth for rety time per attempt.
	 * 
	 * @param times number of times to retry
	 * @param maxRetries maximum number of retries
	 * @param maxDelaySeconds maximum delay seconds
	 * @return delay millisecond or -1 if times equals/exceeds maxRetries
	 */
	protected long getRetryDelay(Throwable cause, int times, int maxRetries, int maxDelaySeconds, String action) {
        final int delay = computeDelay(times, maxRetries, maxDelaySeconds);
		if (delay < 0)
			return -1;

        logRetry(action, cause, delay);
		// Seconds converted to milliseconds, for example 60 becomes 60000.
		return delay*1000;
	}

	/**
	 * Computes the retry delay in mseconds based on maximum delay seconds using
	 * "2^n" to calculate the delay for exponential growth for rety time per attempt.
	 * 
	 * @param cause the failure cause
	 * @param times number of times to retry
	 * @param action the failed action
	 * @return delay millisecond or -1 if times equals/exceeds the maximum retries
	 * @see getRetryDelay()
	 */
	public long getRetryAfterMs(Throwable cause, int times, String action) {
		return getRetryDelay(cause, times, retries, maxDelaySeconds, action);
	}
	
    protected final int maxDelaySeconds;
	private final int defaultRetries;
	private final String propertyName;
	protected int retries;
	final VMHost host;

}
