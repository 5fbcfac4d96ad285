package com.ixdaria.restore;

import com.vmware.vim25.ws.SoapClient;

import java.net.BindException;

import javax.net.ssl.HttpsURLConnection;

/**
 * SoapRetryHandler is the implementation of IController used by SoapClient. It is responsible for
 * providing retry timeout periods for SoapCliet when there is error encountered, thus validating if
 * there is or not remaining retry counts
 * 
 */
public class SoapRetryHandler extends RetryHandlerBase implements SoapClient.IController
    {
    /**
     * SoapContext providing the debug settings and the secure connection configuration
     */
    final SoapContext context;

    /**
     * Constructor with SoapContext as parameter
     * 
     * @param context The SoapContext providing the debug settings and the secure connection
     *            configuration
     */
    protected SoapRetryHandler(SoapContext context)
        {
        super(context);
        this.context = context;
        }

    @Override
    public boolean isDebugSoapRequest()
        {
        // FORCE_DEBUG turns on request logging whatever the context's debug settings say.
        return context.debugLog.isSoapDebugEnabled() || DebugFlags.FORCE_DEBUG;
        }

    @Override
    public boolean isDebugAll()
        {
        return context.debugLog.isDebugAllEnabled() || DebugFlags.FORCE_DEBUG;
        }

    @Override
    public void printDebug(String method, String request, String response)
        {
        // The method, request and response are combined into a single entry, so they are logged
        // together.
        context.debugLog.print(context.debugLog.formatDebug(method, request, response));
        }

    /**
     * int holding retry mode. For internal use only *
     */
    private int retryMode = 0;

    /**
     * Determines the retry interval for request upon encountering exception during send request
     * 
     * @param e The Throwable exception encountered
     * @param nErrorCounts The number of existing times error has occurred
     * @param iContext The descriptive text of send request operation
     * @return long indicating the time in milliseconds before retrying request, or -1 if no retry.
     */
    @Override
    public long getRetryAfterMs(Throwable e, int nErrorCounts, String iContext)
        {
        final int BIGDELAY = 60;
        final int SMALLDELAY = 2;
        if (e instanceof BindException)
            {
            // The delay comes back in seconds. Any value from 0 to 239 becomes a retry, so 5 turns
            // into 5000 ms. Negative values and values of 240 or more stop retrying.
            int i = getBindRetryDelay(nErrorCounts, maxRetries, -1);
            if (i >= 0 && i < 240)
                {
                logRetry(iContext, e, i);
                return i * 1000;
                }
            else
                {
                return -1;//no retry
                }
            }
        // Errors that SoapContext reports as non-retryable return -1 straight away. The retry
        // count is never consulted for them.
        if (SoapContext.isNonRetryable(e)) { return -1; }//no retry

        // In the default mode, the full maxRetries and a 60-second delay are passed to the base
        // computation.
        int w = maxRetries;
        int d = BIGDELAY;
        // retry mode 1 caps both the retry count and the delay at a small value
        if (retryMode == 1)
            {
            // If maxRetries is above 2, both the retry count and the delay become 2. A count of 2
            // or less is kept, with the delay still capped at 2.
            if (w > SMALLDELAY) d = w = SMALLDELAY;
            if (d > SMALLDELAY) d = SMALLDELAY;
            }
        return super.computeRetryAfterMs(e, nErrorCounts, w, d, iContext);
        }

    /**
     * Configures security on the HTTPS URL connection
     * 
     * @param urlconn The HttpsURLConnection used for the SOAP connection
     *            
     * @return boolean indicating whether the operation succeeded or not
     */
    @Override
    public boolean setSecureConnectionConfig(HttpsURLConnection urlconn)
        {
        return context.configureSecureConnection(urlconn);
        }

    @Override
    public boolean isKeepConnectionAlive()
        {
        // Connections are always kept alive. No other result is possible.
        return true;
        }

    /**
     * Gets or sets retry mode
     * 
     * @return The int containing the current mode
     */
    public int getRetryMode()
        {
        return retryMode;
        }

    /**
     * Gets or sets retry mode
     * 
     * @param retryMode The int containing the update mode
     */
    public void setRetryMode(int retryMode)
        {
        // Only mode 1 changes retry behaviour. Every other value acts like the default mode.
        this.retryMode = retryMode;
        }
    }
