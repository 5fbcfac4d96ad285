/*
 * Handles the SendForgotPwdEmail API call by passing the user resolved by the JSONUserApi base to
 * EmailSender.sendForgotPwdEmail, then returns no response body.
 */
package com.ixdaria.obs.api.json.user;

import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.ers.EmailSender;

import org.json.JSONObject;

public class SendForgotPwdEmail extends JSONUserApi
{
	@Override
	protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
	{
		EmailSender.sendForgotPwdEmail(userParams.getUser());
		return null;
	}

	@Override
	protected String getActionName()
	{
		return "SendForgotPwdEmail";
	}
}
