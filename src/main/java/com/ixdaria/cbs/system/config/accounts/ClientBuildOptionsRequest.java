/*
 * Builds the ACP request for client build options, differing from ClientBuildOptionsBase only in
 * carrying one extra version string. The constructor passes every other argument up to the base,
 * and buildRequest adds that version to the request along with fixed literal values.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.ws.IConstant.Product;
import com.ixdaria.cbs.WebServiceClient;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.system.config.accounts.client.EditClientBuildOptionsBean;

import java.util.Locale;

public class ClientBuildOptionsRequest extends ClientBuildOptionsBase
{
	private final String version;
	
	public ClientBuildOptionsRequest( Locale locale, Admin acct, String osType, String clientOs, Admin sysAdmin,
			EditClientBuildOptionsBean policyBean, String reqType, String version )
	{
		super( locale, acct, osType, clientOs, sysAdmin, policyBean, reqType );
		this.version = version;
	}
	
	@Override
	protected String buildRequest( WebServiceClient wsclient, Admin acct, String userData, String clientData, String extType,
			long requestNo, Product product )
	{
		// Credentials come from the account passed in rather than a field, acpParam comes from the
		// base class, and the literals "10" and "1.0.26" are sent on every request unchanged.
		return wsclient.buildAcpRequest( acct.getName(), acct.getPwd(), acpParam, userData, clientData, extType, requestNo, "10",
				"1.0.26", version, product );
	}
	
}
