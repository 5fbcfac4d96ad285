/*
 * Maps service errors that may pass into retryable cloud exceptions before falling back to the
 * parent mapping. A ServiceException whose code is service-unavailable, bad gateway, endpoint
 * timeout or too-many-requests becomes a CloudRetryException carrying a delay when the service
 * sent a retry-after value, or a CloudStateException when it did not. Any other exception goes to
 * super.translateException.
 */
package com.ixdaria.restore;

public abstract class RetryingExceptionMapper extends ExceptionMapper
{
    @Override
    protected Exception translateException(Exception e)
    {
        if (e instanceof ServiceException) {
            ServiceException se = (ServiceException)e;

            if (se.getErrorCode() == ServiceErrorCode.ServiceUnavailableException.getCode()) {
                String message = formatter.format("Retry: " + getRequestName() + ", exception: " + se);

                if (se.getRetryAfter() == null) {
                    return new CloudStateException(message, se);
                } else {
                    // Retry-after is parsed as whole seconds and turned into milliseconds, so "30"
                    // gives 30000; a non-numeric value makes parseLong throw
                    // NumberFormatException.
                    long retryMillis = Long.parseLong(se.getRetryAfter()) * 1000;
                    return new CloudRetryException(message, se, retryMillis);
                }
            }
            else if (se.getErrorCode() == ServiceErrorCode.BadGatewayException.getCode() ||
                     se.getErrorCode() == ServiceErrorCode.EndpointRequestTimedoutException.getCode() ||
                     se.getErrorCode() == ServiceErrorCode.TooManyRequestsException.getCode()
            ) {
                String message = formatter.format("Retry: " + getRequestName() + ", exception: " + se);

                if (se.getRetryAfter() == null) {
                    return new CloudStateException(message, se);
                } else {
                    long retryMillis = Long.parseLong(se.getRetryAfter()) * 1000;
                    return new CloudRetryException(message, se, retryMillis);
                }
            }
        }

        return super.translateException(e);
    }
}
