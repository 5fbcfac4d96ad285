/*
 * Websocket client for payment-status replies. It parses each text frame and hands only
 * PaymentStatusResponse results to the subclass.
 */
package com.ixdaria.restore;

public abstract class PaymentStatusClient extends WebSocketClient
{
	@Override
	protected String getName()
	{
		return "GetPaymentStatus";
	}

	@Override
	public boolean isDebug()
	{
		return CbkGoConfig.DEBUG;
	}

	@Override
	public void handleText(String message)
	{
		// Keeps the base class handling before parsing.
		super.handleText(message);

		WebServiceResponse response = WebServiceResponse.parse(message);
		// Other response types, and null results, are dropped without a call to handleResponse.
		if (response instanceof PaymentStatusResponse)
		{
			PaymentStatusResponse typedResponse = (PaymentStatusResponse) response;

			if (isDebug()) {
				debugLog("[doHandleResponse] RtnCode = " + typedResponse.getReturnCode() + ", message = " + typedResponse.getMessage());
			}

			handleResponse(typedResponse);

		}
	}

	protected abstract void handleResponse(PaymentStatusResponse response);
}
