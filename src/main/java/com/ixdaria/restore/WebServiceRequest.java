/*
 * Base for the request classes. It overrides translateException from RetryableTask to recast
 * exceptions raised by a service call. Terminal and final service exceptions, SQL-caused faults
 * and exceptions that are not ServiceException pass through; other service faults may become
 * retryable, retry-after or request-not-supported exceptions. The two flags set at construction
 * choose among those paths.
 */
package com.ixdaria.restore;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public abstract class WebServiceRequest extends RetryableTask implements ServiceCall {

    /**
     * When false, translateException skips status mapping and unwrapping: a ServiceException is
     * returned as is or, in not-supported mode, wrapped.
     */
    private boolean translateFaults;

    /**
     * When true, faults that would otherwise be retried or returned unchanged are recast as
     * RequestNotSupportedException.
     */
    private boolean notSupportedMode;

    protected WebServiceRequest() {
        // ServiceDefaults.notSupportedMode is copied into the field here, so a later change to it
        // does not affect requests already built.
        this(true, ServiceDefaults.notSupportedMode);
    }

    protected WebServiceRequest(final boolean translateFaults, final boolean notSupportedMode) {
        this.translateFaults = translateFaults;
        this.notSupportedMode = notSupportedMode;
    }

    protected boolean isNotSupported() {
        return notSupportedMode;
    }

    @Override
    protected Exception translateException(Exception e) {
        // Checked first so these exceptions are never rewrapped, even if they are also
        // ServiceException subclasses.
        if (e instanceof TerminalServiceException || e instanceof FinalServiceException) {
            return e;
        }
        if (e instanceof ServiceException) {
            // When ThrowableUtil.hasCause reports an SQLException, the fault is returned before
            // the translateFaults and not-supported checks are reached.
            if (ThrowableUtil.hasCause(e, SQLException.class)) {
                return e;              
            }
            if (!translateFaults) {
                if (notSupportedMode) {
                    return new RequestNotSupportedException("Web service request exception is treated as request not support, Error" + e.getMessage(), e);
                } else {
                    return e;
                }
            }
            ServiceException f = (ServiceException) e;
            // translateServiceFault returns its own argument when it maps nothing, so an identity
            // comparison tells whether a mapping happened.
            Exception translated = translateServiceFault(f);
            if (translated != f) {
                // In not-supported mode a retryable mapping is replaced by
                // RequestNotSupportedException wrapping the original fault; any other mapped
                // result is returned as is.
                if (translated instanceof RetryableException) {
                    if (notSupportedMode) {
                        return new RequestNotSupportedException("Web service request exception is treated as request not support, Error" + e.getMessage(), e);
                    }
                }
                return translated;
            }

            Throwable t = f.getCause();
            // The inner cause is returned if it is an Exception; any other Throwable, such as an
            // Error, is wrapped in a plain Exception that carries its message.
            if (t instanceof WrapperException) { // unwrap the wrapped cause
                Throwable di = t.getCause();
                return (di instanceof Exception ? (Exception) di : new Exception(di.getMessage(), di));
            } else if (ThrowableUtil.isConnectionError(t) || t instanceof XMLStreamException) {
                return new RetryableException(e.getMessage(), e);
            }
            // by default, just let the original service exception escape
            if (notSupportedMode) {
                // Unlike the earlier not-supported wrappers, this one also passes the fault from
                // getFault().
                return new RequestNotSupportedException("Web service request exception is treated as request not support, Error: " + e.getMessage(), f, f.getFault());
            } else {
                return e;
            }
        }
        // Exceptions that are not ServiceException are returned unchanged.
        return e;
    }

    /**
    * Maps a service fault to a retryable exception where its status code allows it.
    */
    private Exception translateServiceFault(final ServiceException e) {

        // An error code that exactly matches one of the listed strings is returned unmapped,
        // whatever its status.
        if (sharePointErrorCodes.contains(e.getErrorCode())) {
            return e;
        }

        int status = e.getStatusCode();
        // Only 500, 503 and 409, or any status on a fault that is not a client fault, go on to the
        // switch; for example a 400 client fault returns e at once, while a 502 fault that is not
        // a client fault reaches the switch.
        if (status == 500 || status == 503 || status == 409 || !e.isClientFault()) {
            switch (status) {
                case 401:
                case 403:
                case 404:
                // These statuses come back unchanged even when the fault is not a client fault.
                case -1:
                    return e;
                default:
                    // A non-negative value becomes the RetryAfterException delay in milliseconds,
                    // multiplied as a long: 5 gives 5000 and 0 gives 0.
                    int delay = e.getRetryAfterSeconds();
                    if (delay >= 0) {
                        // server reported retry interval
                        return new RetryAfterException(e.getMessage(), e, delay * 1000L);
                    }

                    // a file or folder name that is too long does not succeed on retry
                    String msg = e.getMessage();
                    if (msg != null && msg.contains("The specified file or folder name is too long")) {
                        return e;
                    } else {
                        // Any other fault that reaches this point becomes retryable.
                        return new RetryableException(e.getMessage(), e);
                    }
            }
        }
        return e;
    }

    /**
     * Compared with List.contains against getErrorCode(), so each entry must equal the whole code
     * string, number and type name together.
     */
    private static final List sharePointErrorCodes = Arrays.asList(new String[] { "-2130247142, Microsoft.SharePoint.SPException", "-2130239090, Microsoft.SharePoint.SPException", "-2130247151, Microsoft.SharePoint.SPException",  "-2147024860, Microsoft.SharePoint.SPQueryThrottledException"});
    
}
