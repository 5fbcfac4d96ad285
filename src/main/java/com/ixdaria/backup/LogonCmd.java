/*
 * A GetProfileCmd used for logon with a home user profile. It adds the password and the GUI logon
 * flag to the request, sends it to "/cbh/GetProfile" because getCommandName is inherited, and uses
 * an HTTPS client with the profile's proxy settings.
 */
package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.HomeUserProfile;
import com.ixdaria.http.HttpClient;

import org.json.JSONObject;

public class LogonCmd extends GetProfileCmd
{

  private HomeUserProfile profile;
  private boolean guiLogon;

  public LogonCmd(HomeUserProfile profile, boolean guiLogon)
  {
    super(null, profile.getCbfUserId(), null);
    this.profile = profile;
    this.guiLogon = guiLogon;
  }

  @Override
  protected void addParams(JSONObject pCmd)
  {
    pCmd.put("Password", profile.getCbfPassword());
    // Carries the boolean that was given to the constructor.
    pCmd.put("GuiLogon", guiLogon);
  }

  @Override
  protected String getUrlPath()
  {
    return "/cbh/" + getCommandName();
  }

  @Override
  protected HttpClient getHttpClient()
  {
    return HttpClientFactory.create("https", profile.getProxySettings());
  }

}
