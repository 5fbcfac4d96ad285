package com.ixdaria.outlook;

/**
 * Lets the executor run the Exchange settings request as a task.
 */
class ExchangeSettingsSupplier extends AbstractCallable
{
	final OutlookService service;

	ExchangeSettingsSupplier(OutlookService service)
	{
		this.service = service;
	}

	/**
	 * Fetches when the executor calls it, not when built.
	 */
	@Override
	public Object get()
	{
		return service.fetchExchangeSettings();
	}
}
