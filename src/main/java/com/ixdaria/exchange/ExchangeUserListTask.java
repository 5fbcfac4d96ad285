/*
 * Lists mailboxes through the manager as a retryable task. Each service response code is mapped to
 * its own exception type.
 */
package com.ixdaria.exchange;

import lombok.SneakyThrows;

import java.util.List;

class ExchangeUserListTask extends com.ixdaria.afc.util.RetryableCallable
{
	final ExchangeManager manager;

	ExchangeUserListTask(ExchangeManager manager)
	{
		this.manager = manager;
	}

	@Override
	@SneakyThrows
	public List call()
	{
		try
		{
			// In multi-account mode listMailboxes receives an empty string. Otherwise it receives
			// the manager's own accountId.
			return manager.listMailboxes(manager.getConfig().isMultiAccount() ? "" : manager.accountId);
		}
		catch (ExchangeServiceException e)
		{
			// Busy codes are tested before transient codes, so a code present in both sets is
			// treated as retryable.
			if (ExchangeManager.busyErrorCodes.contains(e.getResponseCode()))
			{
				throw new RetryableTaskException(Log.format("Retry: " + this.getTaskName() + ", exception: " + e), e);
			}
			else if (ExchangeManager.transientErrorCodes.contains(e.getResponseCode()))
			{
				throw new TaskAttemptException(Log.format("Retry: " + this.getTaskName() + ", exception: " + e), e);
			}
			else if ("ErrorAccessDenied".equals(e.getResponseCode()))
			{
				String errMsg = "Failed in getting all users mail boxes: " + e.getMessage() + ", response code: " + e.getResponseCode();
				manager.logMessage(Log.getTag(), errMsg);
				throw new MailboxAccessDeniedException(Log.format(errMsg), e);
			}
			else
			{
				// @SneakyThrows lets these checked exceptions leave call even though it declares
				// no throws clause.
				throw new Exception(Log.format(e.getMessage()), e);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Throwable t)
		{
			throw new Exception(Log.format(t.getMessage()), t);
		}
	}
}
