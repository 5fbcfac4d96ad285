/*
 * Sends JSON commands to a server over HTTPS and turns the reply's result code into a return value
 * or an exception. A subclass supplies the command name, which becomes the request path; post then
 * adds the version, user ID and session key to the caller's request. The reply stream is parsed as
 * UTF-8 JSON. A success code returns the parsed object, a server error is raised as
 * CommandException, and any other code fails. Checked failures leave post undeclared through
 * rethrow.
 */
package com.ixdaria.exchange;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public abstract class AbstractCmd implements Command
{
	private URL codeBase = null;
	private String userId = "";
	private String sessionKey = "";

	protected AbstractCmd(URL codeBase, String userId, String sessionKey)
	{
		// A null codeBase is accepted only outside strict mode; post then falls back to the fixed
		// host "service.example".
		if (RuntimeMode.strict && codeBase == null)
			throw new IllegalArgumentException("[AbstractCmd] codeBase cannot be null.");

		// A user ID is always required, whatever the runtime mode.
		if (userId == null || "".equals(userId))
			throw new IllegalArgumentException("[AbstractCmd] sUserId cannot be null.");

		if (RuntimeMode.strict && sessionKey == null || "".equals(sessionKey))
			throw new IllegalArgumentException("[AbstractCmd] sSessionKey cannot be null.");

		this.codeBase = codeBase;
		this.userId = userId;
		this.sessionKey = sessionKey;
	}

	protected void throwServerError(long responseCode, String message) throws CommandException
	{
		// Compares against the enum ordinal, so the server's numeric ErrorType must follow
		// ErrorType's declaration order.
		if (responseCode == ErrorType.IncorrectSessionKey.ordinal())
			throw new IncorrectSessionKeyException(message);
		else
			throw new CommandException(message);
	}

	@SuppressWarnings("unchecked")
	protected void addSessionKey(JSONObject jsoRequest)
	{
		// Protected so a subclass can change how, or whether, the session key is sent; post calls
		// this after setting Version and UserID.
		jsoRequest.put("SessionKey", sessionKey);
	}

	protected HttpsClient createHttpClient()
	{
		return new HttpsClient(null, null, 15 * 60 * 1000);
	}

	@SuppressWarnings("unchecked")
	protected JSONObject post(JSONObject jsoRequest)
	{
		try
		{
			if (jsoRequest == null)
				throw new IllegalArgumentException("[AbstractCmd.doPost] jsoRequest cannot be null.");

			// put replaces any Version or UserID the caller already set in the request object.
			jsoRequest.put("Version", "2.9.0.1");
			jsoRequest.put("UserID", userId);

			addSessionKey(jsoRequest);

			String sRequest = jsoRequest.toString();
			// The port is always "443". The path is "/cbf/" plus the subclass's command name, so a
			// command named "Login" posts to "/cbf/Login".
			InputStream in = createHttpClient().post(
					(codeBase != null) ? codeBase.getHost() : "service.example",
					"443",
					getPath(),
					sRequest.getBytes("UTF-8"));
			JSONObject jsoResponse = null;
			try
			{
				jsoResponse = JsonUtil.parse(in, "UTF-8");

			}
			finally
			{
				// Closes the reply stream even when parsing throws, before any response code is
				// inspected.
				in.close();
			}

			long responseCode = jsoResponse.getLong("ResponseCode");
			if (responseCode == ResponseCode.Success.ordinal())
			{
				// The success case does nothing and falls through to return the full response
				// object.
				;
			}
			else
			if (responseCode == ResponseCode.Error.ordinal())
			{
				String message = jsoResponse.getString("ErrorMessage");
				long responseType = jsoResponse.getLong("ErrorType");
				throwServerError(responseType, message);
			}
			else
			{
				throw new Exception("[AbstractCmd.execute] Unknown response code: " + responseCode);
			}

			return jsoResponse;

		}
		catch (Throwable t)
		{
			// Every Throwable, checked or not, leaves post unwrapped. A CommandException from
			// throwServerError therefore reaches the caller as it is.
			throw rethrow(t);
		}
	}

	protected String getPath()
	{
		return "/cbf/" + getCommandName();
	}

	protected abstract String getCommandName();

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to the type variable is erased at runtime, so the checked exception is thrown
		// without being wrapped. The declared RuntimeException return only lets callers write
		// "throw rethrow(t)".
		throw (T) thrown;
	}

}
