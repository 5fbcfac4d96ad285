/*
 * Turns service errors from a retryable operation into retry exceptions and leaves every other
 * exception to the parent mapping. A ServiceException whose code is in the fixed list, or maps to
 * a retriable ServiceError, becomes a CloudRetryException when the service sent a retry-after
 * value, and a CloudStateException otherwise.
 */
package com.ixdaria.restore;

public abstract class AbstractRetryExceptionMapper extends RetryableOperation  {
	@Override
	protected Exception mapException(Exception e) {
		if(e instanceof ServiceException){
			ServiceException cve = (ServiceException)e;
			String gce = cve.getErrorCode();

			// Error codes that are always retried
			if(gce.equals(ServiceErrorCode.InternalError.getCode())
					|| gce.equals(ServiceErrorCode.ServiceUnavailable.getCode())
					|| gce.equals(ServiceErrorCode.RequestTimeTooSkewed.getCode())
					|| gce.equals(ServiceErrorCode.RequestTimeout.getCode())
					|| gce.equals(ServiceErrorCode.AsyncService.getCode())
					){
				String err = messageFormatter.format("Retry: "+getActionName()+"; "+ServiceErrorCode.fromCode(gce).toString());

				if(cve.getRetryAfter()==null)
					return new CloudStateException(err, cve);
				else {
					// seconds to milliseconds
					long retryAfter = Long.parseLong(cve.getRetryAfter())*1000;
					return new CloudRetryException(err, cve, retryAfter);
				}
			}

			// Codes outside the fixed list are looked up as a ServiceError; an unknown code gives
			// null and falls through to the parent mapping.
			ServiceError ex = ServiceError.fromCode(gce);
			if(ex!=null){
				if(ex.isRetriable()){
					String err = messageFormatter.format("Retry: "+getActionName()+"; "+ex.toString());
					if(cve.getRetryAfter()==null)
						return new CloudStateException(err, cve);
					else {
						// seconds to milliseconds
						long retryAfter = Long.parseLong(cve.getRetryAfter())*1000;
						return new CloudRetryException(err, cve, retryAfter);
					}
				} else {
					// A known error that is not retriable still becomes a CloudStateException with
					// the same "Retry:" message, but it never carries a delay.
					return new CloudStateException(messageFormatter.format("Retry: "
							+ getActionName()+"; "+ServiceErrorCode.fromCode(gce).toString()), cve);
				}
			}
		}

		// Default retriable exceptions
		return super.mapException(e);
	}
}
